/*
 * Drives the console's tree screens through a simulated browser on a domain seeded once before all
 * tests, then checks both the returned HTML and the rows left in the domain database. The first
 * test takes one tree from creation through copy and rename to deletion. The second checks that a
 * lock taken by one login blocks another login's edit and delete until it is released. Both tests
 * share the static db handle and the seeded rows, and the element row of unit 'p' is what shows
 * that a rename or delete reaches elements referring to the tree.
 */
package com.ixrevo.dev.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevo.MapList;
import com.ixrevo.TestHome;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Trees of a domain defined, previewed and deleted through the console's screens.
 */
public class TreeTest
{
	private static final String D = "i6tree";

	private static DB db;


	@BeforeAll
	static void seed() throws Exception
	{
		// The domain must exist before its database can be fetched.
		TestHome.domain(D);
		db = DBHelper.getDomainDB(D);
		// Element 'menu' of unit 'p' refers to 'menutree' through r, so the rename must carry r to
		// the new tree id and the delete must clear it.
		db.execute("insert into ELEMENT (u,eid,c,r,b,o) values ('p','menu',85,'menutree',1,1)", new String[0], new int[0]);
		// Group g4 is what the add screen preselects when groupid=g4 is passed.
		db.execute("insert into CGROUP (gid,t,n,o) values ('g4',4,'导航',1)", new String[0], new int[0]);
	}


	/**
	 * Opening the console with component.domain and _login first picks the domain and user for all
	 * later requests made through the same Browser.
	 */
	private static TestHome.Browser browser(String login) throws Exception
	{
		TestHome.Browser browser = new TestHome.Browser();
		browser.get("/dev/console.do?component.domain=" + D + "&_login=" + login);
		return browser;
	}


	@Test
	void treeIsDefinedRenamedPreviewedAndDeleted() throws Exception
	{
		TestHome.Browser a = browser("ann");
		// m=a opens an empty add form, whose first node defaults to the id "root".
		String page = a.get("/dev/tree.do?m=a&groupid=g4");
		assertTrue(page.contains("name=\"treeitem.id\" value=\"root\""), page);
		assertTrue(page.contains("<option value=\"g4\" selected=\"selected\">g4 - 导航</option>"), page);
		// Repeated treeitem fields form one node per group. The odd inputs check normalising: "
		// Menu Tree" is stored as menutree, "Root" and "ROOT" as root, "A B" as ab, and
		// "\app\x.do/" as app/x.do.
		page = a.post("/dev/tree/save.do", "_url", "/dev/tree.do?m=a", "t.tid", " Menu Tree", "t.tid.k", "", "t.tn",
				"菜单", "treeitem.tid.k", "", "treeitem.id.k", "", "treeitem.id", "Root", "treeitem.n", "根",
				"treeitem.pid", "", "treeitem.fu", "", "treeitem.o", "1", "treeitem.tid.k", "", "treeitem.id.k", "",
				"treeitem.id", "A B", "treeitem.n", "子", "treeitem.pid", "ROOT", "treeitem.fu", "\\app\\x.do/",
				"treeitem.o", "2");
		assertTrue(page.contains("保存成功！") && page.contains("refreshTree();"), page);
		// Ordering by o puts the node saved with o=1 at row 0.
		MapList items = db.query("select * from TREE where tid='menutree' order by o");
		assertEquals("root", items.getRow(0).get("id"));
		assertEquals("ab", items.getRow(1).get("id"));
		assertEquals("root", items.getRow(1).get("pid"));
		assertEquals("app/x.do", items.getRow(1).get("fu"));

		// The preview nests the tree's name as the top item, with its nodes below and the stored
		// path linked with a leading slash.
		page = a.get("/dev/treepreview.do?treeid=menutree");
		assertTrue(page.contains("<li id=\"menutree\"><span class=\"node\"><span class=\"toggle\" onclick=\"toggleNode(this)\">-</span>菜单"
				+ "</span><ul><li id=\"root\">"), page);
		assertTrue(page.contains("<ul><li id=\"ab\"><span class=\"node\"><a href=\"/app/x.do\""), page);

		// src copies an existing tree: its id is left empty while its nodes are kept.
		page = a.get("/dev/tree.do?m=a&src=menutree");
		assertTrue(page.contains("name=\"t.tid\" value=\"\"") && page.contains("value=\"子\""), page);

		// a rename moves the nodes and the elements showing the tree; the preview follows
		a.post("/dev/tree/save.do", "_url", "/dev/tree.do?m=e", "t.tid", "menu", "t.tid.k", "menutree", "t.tn", "菜单",
				"treeitem.tid.k", "menutree", "treeitem.id.k", "root", "treeitem.id", "root", "treeitem.n", "首页",
				"treeitem.tid.k", "menutree", "treeitem.id.k", "ab", "treeitem.id", "ab", "treeitem.n", "子");
		// The rename posted t.tid.k=menutree and t.tid=menu, and the element's r follows.
		assertEquals("menu", db.query("select r from ELEMENT where u='p'").getRow(0).get("r"));
		assertEquals(2, db.query("select * from TREE where tid='menu'").size());
		assertTrue(a.get("/dev/treepreview.do?treeid=menu").contains(">首页</span>"));

		page = a.post("/dev/component/deltree.do?treeid=menu", "_url", "/dev/console.do");
		assertTrue(page.contains("删除成功！"), page);
		assertEquals(0, db.query("select * from TREE where tid='menu'").size());
		// The element row stays, but its reference is set to null.
		assertNull(db.query("select r from ELEMENT where u='p'").getRow(0).get("r"));
	}


	@Test
	void lockedTreeKeepsItsLocker() throws Exception
	{
		TestHome.Browser a = browser("amy"), b = browser("bob"), admin = browser("admin");
		// t.l=1 with t.oldlock=0 asks for a lock, and the saving login is recorded as the locker.
		a.post("/dev/tree/save.do", "_url", "/dev/tree.do?m=a", "t.tid", "side", "t.tid.k", "", "t.l", "1",
				"t.oldlock", "0");
		assertEquals("amy", db.query("select ler from TREECONFIG where tid='side' and l=1").getRow(0).get("ler"));
		String page = b.get("/dev/tree.do?m=e&treeid=side");
		assertTrue(page.contains("<span class=locker>(by amy)</span>"), page);
		// Another login sees the locker's name, and no save action is offered.
		assertFalse(page.contains("/dev/tree/save.do"), page);
		page = b.post("/dev/component/deltree.do?treeid=side", "_url", "/dev/console.do");
		assertTrue(page.contains("对象已锁定！"), page);

		// a manager unlocking and locking again in one save leaves the lock to its locker
		page = admin.get("/dev/tree.do?m=e&treeid=side");
		assertTrue(page.contains("onclick=lock(this,'t')>&nbsp;</span>"), page);
		// With t.l and t.oldlock both 1 the lock is unchanged, so ler keeps amy and not admin.
		admin.post("/dev/tree/save.do", "_url", "/dev/tree.do?m=e", "t.tid", "side", "t.tid.k", "side", "t.tn", "侧栏",
				"t.l", "1", "t.oldlock", "1");
		assertEquals("amy", db.query("select ler from TREECONFIG where tid='side' and l=1").getRow(0).get("ler"));
		// t.l=0 against t.oldlock=1 releases the lock, after which bob's delete succeeds once and
		// a second delete reports that the tree no longer exists.
		admin.post("/dev/tree/save.do", "_url", "/dev/tree.do?m=e", "t.tid", "side", "t.tid.k", "side", "t.l", "0",
				"t.oldlock", "1");
		page = b.post("/dev/component/deltree.do?treeid=side", "_url", "/dev/console.do");
		assertTrue(page.contains("删除成功！"), page);
		page = b.post("/dev/component/deltree.do?treeid=side", "_url", "/dev/console.do");
		assertTrue(page.contains("对象不存在！"), page);
	}
}
