/*
 * Exercises the console's unit and element screens on one domain. The domain is seeded with a
 * table and its columns, a language entry, units with elements, a flow, and a role privilege kept
 * in the system database. Each test opens a fresh Browser for its login, then checks the rendered
 * HTML and the rows the screens leave behind, using value to read single results. The seeded rows
 * are shared and several tests insert or rename rows, so data from one test can remain for the
 * next. The column-language test switches a shared setting and restores it in finally.
 */
package com.ixrevo.dev.unit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevo.TestHome;
import com.ixrevo.framework.config.DevConfig;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.jdbc.util.DBHelper;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The unit and element screens of the console, on a domain of their own.
 */
public class UnitScreensTest
{
	private static final String D = "unitdev";

	private static DB db;


	@BeforeAll
	static void seed() throws Exception
	{
		TestHome.domain(D);
		db = DBHelper.getDomainDB(D);
		// Column amt's label is a $L{...} key found in LANG, and its g value 'seq' is what the
		// table-reference lookup searches. Unit orders has table ORDERS, list query 'oq' and dpid
		// 'mine'. Unit page shows orders through its element list, with c=80 and r='orders'. The
		// flow rows point at orders and its element amt, so the rename test can check that each of
		// them follows.
		String[] sql = { "insert into CGROUP (gid,t,n,o) values ('g1',2,'组一',1)",
				"insert into T (t,tl) values ('ORDERS','订单')",
				"insert into C (t,c,cl,dt,pk,v,o) values ('ORDERS','id','编号',12,1,1,1)",
				"insert into C (t,c,cl,dt,v,o,g) values ('ORDERS','amt','$L{unitdev:table.amt}',2,1,2,'seq')",
				"insert into LANG (id,v00) values ('table.amt','金额')",
				"insert into UNIT (u,ti,c,t,lqu,dpid,o) values ('orders','订单',2,'ORDERS','oq','mine',1)",
				"insert into ELEMENT (u,eid,n,c,b,o) values ('orders','amt','数量',1,1,1)",
				"insert into ELEMENT (u,eid,n,c,r,b,o) values ('orders','state','状态',3,'state',1,2)",
				"insert into UNIT (u,ti,c) values ('oq','查询',3)",
				"insert into ENUMCONFIG (enumid,dm) values ('state',1)",
				"insert into UNIT (u,ti,c,pid) values ('child','子',1,'orders')",
				"insert into UNIT (u,ti,c,pp) values ('page','页',1,1)",
				"insert into ELEMENT (u,eid,c,r,b,o) values ('page','list',80,'orders',1,1)",
				"insert into ELEMENT (u,eid,n,c,b,o,a) values ('page','save','保存',41,0,1,1)",
				"insert into FLOW (fid,u) values ('f1','orders')",
				"insert into FLOW_TASK (fid,tid,u1) values ('f1',1,'orders')",
				"insert into FLOW_ACTION (fid,tid,eid) values ('f1',1,'amt')" };
		// Runs the whole array against the domain database.
		TestHome.execute(db, sql);
		// The privilege row lives in the system database, not the domain one, yet the rename still
		// has to update its rid.
		DBFactory.getDB().execute("insert into AROLEPRIVILEGE (role,domain,type,rid) values ('r','unitdev',2,'orders')",
				new String[0], new int[0]);
	}


	private static TestHome.Browser browser(String login) throws Exception
	{
		TestHome.Browser b = new TestHome.Browser();
		b.get("/dev/console.do?component.domain=" + D + "&_login=" + login);
		return b;
	}


	/**
	 * Binds args with a zero-filled type array of the same length, then returns the first column
	 * of the first row. Each caller's query is expected to yield a row.
	 */
	private static String value(String sql, String... args) throws Exception
	{
		return db.query(sql, args, new int[args.length]).getRow(0).get(0);
	}


	@Test
	void unitIsAddedForItsTypeSavedAndShownInTheTree() throws Exception
	{
		TestHome.Browser b = browser("ann");
		// m=a with c=2 opens the form for that unit type, with parent page and group g1
		// preselected and the list-query field u.lqu present.
		String page = b.get("/dev/unit.do?m=a&c=2&groupid=g1&parentid=page");
		assertTrue(page.contains("name=\"unit.c\" value=\"2\""), page);
		assertTrue(page.contains("name=\"u.lqu\""), page);
		assertTrue(page.contains("<option value=\"page\" selected=\"selected\">page - 页</option>"), page);
		assertTrue(page.contains("<option value=\"g1\" selected=\"selected\">"), page);
		assertTrue(page.contains("<tbody style=\"display:none\">"), page);

		// "New List" and "Amt Sum" are stored lower-cased without spaces, as newlist and amtsum.
		page = b.post("/dev/unit/save.do", "_url", "/dev/unit.do?m=a&c=2", "unit.c", "2", "u.u", "New List", "u.u.k", "",
				"u.ti", "新列表", "u.pp", "0", "u.au", "1", "u.l", "0", "u.gid", "g1", "e.eid", "Amt Sum", "e.n", "合计", "e.c",
				"1", "e.u.k", "", "e.eid.k", "", "_s_e", "0");
		assertTrue(page.contains("保存成功！") && page.contains("refreshTree();"), page);
		assertEquals("2", value("select c from UNIT where u='newlist'"));
		assertEquals("0", value("select au from UNIT where u='newlist'"));
		assertEquals("amtsum", value("select eid from ELEMENT where u='newlist'"));
		// m=e without uid reopens the unit just saved.
		page = b.get("/dev/unit.do?m=e");
		assertTrue(page.contains("name=\"u.u.k\" value=\"newlist\""), page);
		page = b.get("/dev/console.do");
		assertTrue(page.contains("href=\"/dev/unit.do?m=e&amp;uid=newlist\""), page);
		assertTrue(page.contains("/domain/dev/u/u200000.png"), page);
	}


	@Test
	void fieldsFollowTheUnitTypeAndParentsExcludeDescendants() throws Exception
	{
		TestHome.Browser b = browser("ann");
		// For type 3 the table and list-query fields are left out, while u.me and the element
		// field e.qm are shown and the lock defaults to 0.
		String page = b.get("/dev/unit.do?m=a&c=3");
		assertFalse(page.contains("name=\"u.t\""), page);
		assertFalse(page.contains("name=\"u.lqu\""), page);
		assertTrue(page.contains("name=\"u.me\" value"), page);
		assertTrue(page.contains("name=\"e.qm\""), page);
		assertTrue(page.contains("name=\"u.l\" value=\"0\""), page);
		// The type 1 form has u.de and a palette script, but lacks the element fields e.qm and
		// e.ls.
		page = b.get("/dev/unit.do?m=a&c=1");
		assertFalse(page.contains("name=\"u.lqu\""), page);
		assertTrue(page.contains("name=\"u.de\""), page);
		assertTrue(page.contains("_bc.add(new Tree('_bc1','文本框',add,"), page);
		assertFalse(page.contains("name=\"e.qm\""), page);
		assertFalse(page.contains("name=\"e.ls\""), page);
		// pb is a child of pa, so pa's parent list must leave out both pa itself and its
		// descendant pb while still offering page.
		db.execute("insert into UNIT (u,c) values ('pa',2)", new String[0], new int[0]);
		db.execute("insert into UNIT (u,c,pid) values ('pb',1,'pa')", new String[0], new int[0]);
		page = b.get("/dev/unit.do?m=e&uid=pa");
		assertFalse(page.contains("name=\"e.qm\""), page);
		assertTrue(page.contains("name=\"e.ls\""), page);
		assertTrue(page.contains("发布:&nbsp;当前单元未发布"), page);
		assertFalse(page.contains("<option value=\"pb\""), page);
		assertFalse(page.contains("<option value=\"pa\""), page);
		assertTrue(page.contains("<option value=\"page\""), page);
	}


	@Test
	void renameCarriesElementsAndReferences() throws Exception
	{
		TestHome.Browser b = browser("ann");
		// u.u.k carries the old key orders and u.u the new one. Each element group pairs e.u.k and
		// e.eid.k keys with the new e.eid, so amt becomes amount while state keeps its id.
		b.post("/dev/unit/save.do", "_url", "/dev/unit.do?m=e", "unit.c", "2", "u.u", "orders2", "u.u.k", "orders",
				"u.t", "ORDERS", "u.l", "0", "e.eid", "Amount", "e.u.k", "orders", "e.eid.k", "amt", "e.c", "1", "e.eid",
				"state", "e.u.k", "orders", "e.eid.k", "state", "e.c", "3", "_s_e", "0", "_s_e", "0");
		// The following checks show the new id reaching each referring row: page's list element,
		// child's pid, the flow and task rows, the flow action's element id and the
		// system-database privilege.
		assertEquals("2", value("select count(*) from ELEMENT where u='orders2' and eid in ('amount','state')"));
		assertEquals("0", value("select count(*) from UNIT where u='orders'"));
		assertEquals("orders2", value("select r from ELEMENT where u='page' and eid='list'"));
		assertEquals("orders2", value("select pid from UNIT where u='child'"));
		assertEquals("orders2", value("select u from FLOW where fid='f1'"));
		assertEquals("orders2", value("select u1 from FLOW_TASK where fid='f1'"));
		assertEquals("amount", value("select eid from FLOW_ACTION where fid='f1'"));
		assertEquals("orders2", DBFactory.getDB().query("select rid from AROLEPRIVILEGE where role='r'").getRow(0).get(0));
		// The running page now renders the list under the new unit id.
		assertTrue(b.get("/" + D + "/page.do").contains("id=\"unit_orders2\""));

		// a copy starts as a new unit with the source's elements
		String page = b.get("/dev/unit.do?m=a&src=orders2");
		assertTrue(page.contains("name=\"u.u\" value=\"\""), page);
		assertTrue(page.contains("name=\"e.eid.k\" value=\"\""), page);
		assertTrue(page.contains("name=\"e.eid\" value=\"amount\""), page);
	}


	@Test
	void lockedUnitIsKeptFromOthersAndFromDeletion() throws Exception
	{
		db.execute("insert into UNIT (u,c) values ('lk',1)", new String[0], new int[0]);
		TestHome.Browser ann = browser("ann");
		// t.l=1 with oldlock 0 locks lk for ann, and this reply carries no refreshTree script.
		String page = ann.post("/dev/unit/save.do", "_url", "/dev/unit.do?m=e", "unit.c", "1", "u.u", "lk", "u.u.k", "lk",
				"u.l", "1", "u.oldlock", "0");
		assertFalse(page.contains("refreshTree();"), page);
		assertEquals("ann", value("select ler from UNIT where u='lk' and l=1"));
		page = browser("bob").get("/dev/unit.do?m=e&uid=lk");
		assertTrue(page.contains("(by ann)"), page);
		assertFalse(page.contains("/dev/unit/save.do"), page);
		// The locker still gets the save action.
		assertTrue(ann.get("/dev/unit.do?m=e&uid=lk").contains("/dev/unit/save.do"));

		// Even the locker cannot delete while the lock is held, and an unknown uid gets the
		// not-found message.
		page = ann.post("/dev/component/delunit.do?uid=lk", "_url", "/dev/console.do");
		assertTrue(page.contains("对象已锁定！"), page);
		page = ann.post("/dev/component/delunit.do?uid=none", "_url", "/dev/console.do");
		assertTrue(page.contains("对象不存在！"), page);
		ann.post("/dev/unit/save.do", "_url", "/dev/unit.do?m=e", "unit.c", "1", "u.u", "lk", "u.u.k", "lk", "u.l", "0",
				"u.oldlock", "1");
		// Once unlocked, deleting lk keeps page's element that referred to it but clears its r to
		// null or empty.
		db.execute("insert into ELEMENT (u,eid,c,r) values ('page','lk',80,'lk')", new String[0], new int[0]);
		page = ann.post("/dev/component/delunit.do?uid=lk", "_url", "/dev/console.do");
		assertTrue(page.contains("删除成功！"), page);
		assertEquals("0", value("select count(*) from UNIT where u='lk'"));
		assertEquals("1", value("select count(*) from ELEMENT where eid='lk' and (r is null or r='')"));
	}


	@Test
	void framesetReportAndJspUnitsAreSaved() throws Exception
	{
		TestHome.Browser b = browser("ann");
		// The unit id "FS" is stored as fs and the path "/a .html" as /a.html. Type and path are
		// concatenated so one query checks both.
		b.post("/dev/frameset/save.do", "_url", "/dev/frameset.do?m=a", "frameset.u", "FS", "frameset.u.k", "",
				"frameset.c", "4", "frameset.l", "0", "frameset.pt", "/a .html");
		assertEquals("4/a.html", value("select cast(c as varchar(2))||pt from UNIT where u='fs'"));
		assertTrue(b.get("/dev/frameset.do?m=a&src=fs").contains("name=\"frameset.pt\" value=\"/a.html\""));
		// The report source "r .jrxml" loses its space.
		b.post("/dev/jr/save.do", "_url", "/dev/jr.do?m=a", "jr.u", "rep", "jr.u.k", "", "jr.c", "7", "jr.l", "0",
				"jr.rs", "r .jrxml");
		assertEquals("7r.jrxml", value("select cast(c as varchar(2))||rs from UNIT where u='rep'"));
		// Backslashes in the jsp path become slashes and the doubled one collapses, giving
		// /pages/x.jsp, and the element "Go" is stored as go.
		String page = b.post("/dev/jsp/save.do", "_url", "/dev/jsp.do?m=a", "jsp.u", "Js", "jsp.u.k", "", "jsp.c", "9",
				"jsp.l", "0", "jsp.pt", "\\pages\\\\x.jsp", "jspelement.eid", "Go", "jspelement.c", "41", "jspelement.u.k", "",
				"jspelement.eid.k", "", "_s_jspelement", "0");
		assertTrue(page.contains("name=\"jspelement.eid\" value=\"go\""), page);
		assertEquals("/pages/x.jsp", value("select pt from UNIT where u='js'"));
		// Requesting the jsp unit ends at the jsp's own path.
		assertTrue(b.getStream("/" + D + "/js.do").uri().getPath().equals("/pages/x.jsp"));
	}


	@Test
	void elementsAreImportedFromAUnitOfAnotherDomain() throws Exception
	{
		// Target already has an element tree, so importing tree under the same id must clash.
		db.execute("insert into UNIT (u,c) values ('target',1)", new String[0], new int[0]);
		db.execute("insert into ELEMENT (u,eid,c) values ('target','tree',1)", new String[0], new int[0]);
		TestHome.Browser b = browser("ann");
		// The import screen lists the source unit's elements, and rows whose id is already used
		// get class rename.
		String page = b.get("/dev/unit.import.do?uid=target&unit.import.domain=dev&unit.import.source=component");
		assertTrue(page.contains("name=\"elements.eid\" value=\"tree\""), page);
		assertTrue(page.contains("class=\"rename\""), page);
		// _s_elements 1 checks a row and 0 skips it. The first submit leaves the first id empty
		// and keeps the clashing id tree, so it must report both errors. Entries 11 and 17 are
		// those two elements.id values, which are then set to dom and tree2.
		String[] post = { "_url", "/dev/unit.import.do", "unit.import.domain", "dev", "unit.import.source", "component",
				"_s_elements", "1", "elements.eid", "domain", "elements.id", "", "_s_elements", "1", "elements.eid", "tree",
				"elements.id", "tree", "_s_elements", "0", "elements.eid", "labelrule", "elements.id", "" };
		page = b.post("/dev/unit.import/import.do", post);
		assertTrue(page.contains("不能为空"), page);
		assertTrue(page.contains("元素标识已被使用"), page);
		post[11] = "dom";
		post[17] = "tree2";
		page = b.post("/dev/unit.import/import.do", post);
		// The imported rows keep their source type and reference. The count of 3 means the
		// original tree plus the two checked rows, with labelrule skipped.
		assertEquals("3alldomains", value("select cast(c as varchar(2))||r from ELEMENT where u='target' and eid='dom'"));
		assertEquals("85", value("select c from ELEMENT where u='target' and eid='tree2'"));
		assertEquals("3", value("select count(*) from ELEMENT where u='target'"));
	}


	@Test
	void elementLabelsComeFromColumnLanguage() throws Exception
	{
		// cbl is set in the system DEVCONFIG and reloaded so the element-language screen appears,
		// and finally restores 0 and reloads for the other tests.
		DB sys = DBFactory.getDB();
		sys.execute("update DEVCONFIG set cbl=1", new String[0], new int[0]);
		DevConfig.load();
		try
		{
			db.execute("insert into UNIT (u,c,t) values ('lab',1,'ORDERS')", new String[0], new int[0]);
			db.execute("insert into ELEMENT (u,eid,n,c) values ('lab','amt','数量',1)", new String[0], new int[0]);
			TestHome.Browser b = browser("ann");
			assertTrue(b.get("/dev/unit.do?m=e&uid=lab").contains("/dev/elementlang.do?uid="));
			// Taking ORDERS as source offers amt the column's label key, with its LANG text shown
			// in parentheses.
			String page = b.get("/dev/elementlang.do?uid=lab&elementlang.source=ORDERS");
			assertTrue(page.contains("name=\"langelements.n\" value=\"$L{unitdev:table.amt}\""), page);
			assertTrue(page.contains(" (金额)"), page);
			b.post("/dev/elementlang/save.do", "_url", "/dev/elementlang.do", "_s_langelements", "1", "langelements.u",
					"lab", "langelements.eid", "amt", "langelements.n", "$L{unitdev:table.amt}");
			assertEquals("$L{unitdev:table.amt}", value("select n from ELEMENT where u='lab'"));
		}
		finally
		{
			sys.execute("update DEVCONFIG set cbl=0", new String[0], new int[0]);
			DevConfig.load();
		}
	}


	@Test
	void unitsAndElementsAreEditedInBatch() throws Exception
	{
		db.execute("insert into UNIT (u,c,y) values ('bat',1,0)", new String[0], new int[0]);
		db.execute("insert into ELEMENT (u,eid,n,c,o) values ('bat','x','$L{unitdev:table.amt}',1,1)", new String[0],
				new int[0]);
		TestHome.Browser b = browser("ann");
		assertTrue(b.get("/dev/unit.batch.do").contains("href=\"/dev/element.batch.do?uid=bat\""));
		// The batch save finds the unit by the u.k key and sets y from 0 to 1.
		b.post("/dev/unit.batch/save.do", "_url", "/dev/unit.batch.do", "unit.batch.u.k", "bat", "unit.batch.y", "1");
		assertEquals("1", value("select y from UNIT where u='bat'"));
		String page = b.get("/dev/element.batch.do?uid=bat");
		// The element batch screen shows the $L label resolved through LANG.
		assertTrue(page.contains("<td class=\"lang\"><span class=\"text\">金额</span>"), page);
		b.post("/dev/element.batch/save.do", "_url", "/dev/element.batch.do", "element.batch.u.k", "bat",
				"element.batch.eid.k", "x", "element.batch.o", "7");
		assertEquals("7", value("select o from ELEMENT where u='bat'"));
	}


	@Test
	void findListsFilterOrderAndAddTheChosenColumn() throws Exception
	{
		TestHome.Browser b = browser("ann");
		// Units are filtered by a u prefix and sorted descending, and column=gid adds the group
		// column, which the later ";drop" value removes again.
		String page = b.get("/dev/findunit.do?findunit.query.u=ord&findunit.query.sort=u+desc&findunit.column=gid");
		assertTrue(page.contains("<th>组</th>"), page);
		assertTrue(page.contains("href=\"/dev/unit.do?m=e&amp;uid=orders"), page);
		assertFalse(page.contains("uid=page\""), page);
		page = b.get("/dev/findunit.do?findunit.column=gid;drop");
		assertFalse(page.contains("<th>组</th>"), page);
		// Filtering elements by c=3 finds state but not page's list element.
		page = b.get("/dev/findelement.do?findelement.query.c=3&findelement.column=r");
		assertTrue(page.contains("<th>引用</th>"), page);
		assertTrue(page.contains(">state<"), page);
		assertFalse(page.contains(">list<"), page);
		page = b.get("/dev/selectresource.do?findunit.query.u=pag");
		// Either escaping of the quote in the select link is accepted.
		assertTrue(page.contains("page&#39;)\">page</a>") || page.contains("page')\">page</a>"), page);
		assertFalse(page.contains(">child<"), page);
	}


	@Test
	void previewAndReferencesShowUnitsOfTheDomain() throws Exception
	{
		TestHome.Browser b = browser("ann");
		// The preview renders page with its save button posting to the domain's save action, plus
		// the list element's table.
		String page = b.get("/dev/unitpreview.do?uid=page&domain=" + D);
		assertTrue(page.contains("doAction('/" + D + "/page/save.do')"), page);
		assertTrue(page.contains("<table class=\"list\""), page);
		db.execute("insert into UNIT (u,c,t,dpid) values ('refs',2,'ITEMS','mine')", new String[0], new int[0]);
		db.execute("insert into ELEMENT (u,eid,c,r) values ('refs','kind',6,'kinds')", new String[0], new int[0]);
		// The three lookups pass ITEMS, kinds and mine, which are the table, element reference and
		// dpid stored on refs, and each of them finds refs. Looking up page finds nothing from
		// refs.
		assertTrue(b.get("/dev/unitreference.do?c=101&id=ITEMS").contains("uid=refs"));
		assertTrue(b.get("/dev/unitreference.do?c=102&id=kinds").contains(">kind<"));
		assertTrue(b.get("/dev/unitreference.do?c=110&id=mine").contains("uid=refs"));
		page = b.get("/dev/unitreference.do?c=80&id=page");
		assertFalse(page.contains("uid=refs"), page);
		// Searching iid=seq finds column amt of ORDERS, seeded with g='seq'.
		page = b.get("/dev/tablereference.do?iid=seq");
		assertTrue(page.contains("tablename=ORDERS") && page.contains(">amt<"), page);
	}
}
