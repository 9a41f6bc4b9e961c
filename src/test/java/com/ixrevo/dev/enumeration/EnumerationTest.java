/*
 * Checks enumerations through the console's enum screens: saving with items, copying, renaming
 * with its references, locking, deleting, query-based enumerations and the Excel export. seed()
 * makes a form f whose element color names the enumeration color before it exists. It also adds
 * LANG rows for the $L{...} labels and a group g1. save() builds the whole edit form with one
 * block of item fields per item, and each test logs in its own user.
 */
package com.ixrevo.dev.enumeration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevo.TestHome;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.jdbc.util.DBHelper;

import java.io.InputStream;
import java.net.http.HttpResponse;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Enumerations of a domain defined, deleted and exported through the console's screens.
 */
public class EnumerationTest
{
	private static final String D = "i6enum";

	private static DB db;


	@BeforeAll
	static void seed() throws Exception
	{
		TestHome.domain(D);
		db = DBHelper.getDomainDB(D);
		// The LANG ids red and fruit are what $L{i6enum:red} and $L{i6enum:fruit} show as in the
		// pages and the export.
		String[] sql = { "insert into UNIT (u,ti,c) values ('f',null,1)",
				"insert into ELEMENT (u,eid,n,c,r,b,o) values ('f','color','颜色',3,'color',1,1)",
				"insert into LANG (id,v00) values ('red','大红')", "insert into LANG (id,v00) values ('fruit','水果')",
				"insert into CGROUP (gid,t,n,o) values ('g1',3,'常用',1)" };
		TestHome.execute(db, sql);
	}


	private static TestHome.Browser browser(String login) throws Exception
	{
		TestHome.Browser browser = new TestHome.Browser();
		browser.get("/dev/console.do?component.domain=" + D + "&_login=" + login);
		return browser;
	}


	/**
	 * Saves the enumeration with items (id, name, valid)...: a new one when oldId is empty.
	 */
	private static String save(TestHome.Browser b, String id, String oldId, String name, String lock, String... items)
			throws Exception
	{
		// 16 slots hold the eight form pairs and 10 more hold each item's five pairs. Items come
		// in threes (id, name, valid), so two items give 16 + 2 × 10 = 36.
		String[] pairs = new String[16 + items.length / 3 * 10];
		String[] form = { "_url", "/dev/enum.do?m=e", "enum.enumid", id, "enum.enumid.k", oldId, "enum.enumn", name,
				"enum.dm", "1", "enum.c", "0", "enum.l", lock, "enum.oldlock", "0" };
		System.arraycopy(form, 0, pairs, 0, 16);
		for (int i = 0; i < items.length; i += 3)
		{
			// An item's key is its own id when the enumeration already exists and empty when it is
			// new, so every item of a new enumeration is inserted.
			String[] item = { "enumitem.enumid.k", oldId, "enumitem.id.k", oldId.isEmpty() ? "" : items[i],
					"enumitem.id", items[i], "enumitem.name", items[i + 1], "enumitem.v", items[i + 2] };
			System.arraycopy(item, 0, pairs, 16 + i / 3 * 10, 10);
		}
		return b.post("/dev/enum/save.do", pairs);
	}


	@Test
	void enumerationIsDefinedEditedCopiedAndRenamed() throws Exception
	{
		TestHome.Browser a = browser("ann");
		assertTrue(a.get("/dev/enum.do?m=a&groupid=g1").contains("<option value=\"g1\" selected=\"selected\">g1 - 常用</option>"));
		// ' Col Or' is expected back as color. Item 1 takes its name from LANG, and item 2 is
		// saved with v=0.
		String page = save(a, " Col Or", "", "颜色", "0", "1", "$L{i6enum:red}", "1", "2", "绿", "0");
		assertTrue(page.contains("保存成功！") && page.contains("refreshTree();"), page);
		assertEquals(2, db.query("select * from ENUM where enumid='color'").size());
		// the title previews the valid items; an invalid item is marked
		assertTrue(page.contains("( <select name=\"\">"), page);
		assertTrue(page.contains("<option value=\"1\">大红</option></select> )"), page);
		assertTrue(page.contains("<tr class=\"invalid\">"), page);
		// The form f lists the LANG text of item 1.
		assertTrue(a.get("/" + D + "/f.do").contains(">大红</option>"));

		// In the copy the id is blank and the item keys are left empty, so a save would insert.
		page = a.get("/dev/enum.do?m=a&src=color");
		assertTrue(page.contains("name=\"enum.enumid\" value=\"\""), page);
		assertFalse(page.contains("name=\"enumitem.id.k\" value=\"2\""), page);
		assertTrue(page.contains("value=\"绿\""), page);

		// a saved change of items shows at once; the same id leaves no script
		page = save(a, "color", "color", "颜色", "0", "1", "红", "1", "2", "绿", "1");
		assertFalse(page.contains("refreshTree();"), page);
		// With item 2 now valid, f lists 绿.
		assertTrue(a.get("/" + D + "/f.do").contains(">绿</option>"));

		// a rename follows into the elements and the role privileges
		DB sys = DBFactory.getDB();
		// The role privilege of type 4 on color, in the system database, is the reference the
		// rename must carry. It is deleted again right after the check.
		sys.execute("insert into AROLEPRIVILEGE (role,domain,type,rid) values ('r1','" + D + "',4,'color')",
				new String[0], new int[0]);
		page = save(a, "colour", "color", "颜色", "0", "1", "红", "1", "2", "绿", "1");
		assertTrue(page.contains("refreshTree();"), page);
		assertEquals("colour", db.query("select r from ELEMENT where u='f'").getRow(0).get("r"));
		assertEquals(2, db.query("select * from ENUM where enumid='colour'").size());
		assertEquals(0, db.query("select * from ENUMCONFIG where enumid='color'").size());
		assertEquals("colour", sys.query("select rid from AROLEPRIVILEGE where role='r1'").getRow(0).get("rid"));
		sys.execute("delete from AROLEPRIVILEGE where role='r1'", new String[0], new int[0]);
		assertTrue(a.get("/" + D + "/f.do").contains(">绿</option>"));
	}


	@Test
	void lockedEnumerationIsKeptFromOthersAndFromDelete() throws Exception
	{
		TestHome.Browser a = browser("amy"), b = browser("bob");
		// Saved once with l=0, then again with l=1, which records amy as the locker in
		// ENUMCONFIG.ler.
		save(a, "size", "", "尺寸", "0", "1", "小", "1");
		save(a, "size", "size", "尺寸", "1", "1", "小", "1");
		assertEquals("amy", db.query("select ler from ENUMCONFIG where enumid='size' and l=1").getRow(0).get("ler"));
		String page = b.get("/dev/enum.do?m=e&eid=size");
		assertTrue(page.contains("<span class=locker>(by amy)</span>"), page);
		// Bob's page has neither the save action nor the add-item link, while amy keeps the lock
		// toggle.
		assertFalse(page.contains("/dev/enum/save.do") || page.contains("doListAdd('enumitem')"), page);
		assertTrue(a.get("/dev/enum.do?m=e&eid=size").contains("onclick=lock(this,'enum')>&nbsp;</span>"));

		page = b.post("/dev/component/delenum.do?eid=size", "_url", "/dev/console.do");
		assertTrue(page.contains("对象已锁定！"), page);
		// An unknown id reports that the object does not exist, and the locked enumeration keeps
		// its item.
		page = b.post("/dev/component/delenum.do?eid=nosuch", "_url", "/dev/console.do");
		assertTrue(page.contains("对象不存在！"), page);
		assertEquals(1, db.query("select * from ENUM where enumid='size'").size());

		// unlocked by its locker, it can be deleted; its references are emptied
		a.post("/dev/enum/save.do", "_url", "/dev/enum.do?m=e", "enum.enumid", "size", "enum.enumid.k", "size",
				"enum.l", "0", "enum.oldlock", "1");
		// The element is inserted directly so the delete has a reference to clear.
		db.execute("insert into ELEMENT (u,eid,c,r,b,o) values ('f','size',3,'size',1,2)", new String[0], new int[0]);
		page = b.post("/dev/component/delenum.do?eid=size", "_url", "/dev/console.do");
		assertTrue(page.contains("删除成功！"), page);
		assertEquals(0, db.query("select * from ENUM where enumid='size'").size());
		assertNull(db.query("select r from ELEMENT where eid='size'").getRow(0).get("r"));
	}


	@Test
	void cachedDynamicEnumerationGetsATip() throws Exception
	{
		TestHome.Browser a = browser("cat");
		// dm=0 with c=1 saves a query-based enumeration with its cache on. Its page shows the tip
		// and lists the query's rows as options, such as the unit f.
		a.post("/dev/enum/save.do", "_url", "/dev/enum.do?m=e", "enum.enumid", "units", "enum.enumid.k", "",
				"enum.dm", "0", "enum.c", "1", "enum.d", "select u as value,u as name from UNIT");
		String page = a.get("/dev/enum.do?m=e&eid=units");
		assertTrue(page.contains("<div class=\"tip1\">1.&nbsp;启动缓存:&nbsp;"), page);
		assertTrue(page.contains("<option value=\"f\">f</option>"), page);
		// With the cache off and a query that fails, the tip is gone and the page shows failed!.
		a.post("/dev/enum/save.do", "_url", "/dev/enum.do?m=e", "enum.enumid", "units", "enum.enumid.k", "units",
				"enum.dm", "0", "enum.c", "0", "enum.d", "select nothing");
		page = a.get("/dev/enum.do?m=e&eid=units");
		assertFalse(page.contains("tip1"), page);
		assertTrue(page.contains("<span class=\"error\">failed!</span>"), page);
	}


	@Test
	void itemsAreExportedToExcel() throws Exception
	{
		TestHome.Browser a = browser("dan");
		save(a, "fruit", "", "$L{i6enum:fruit}", "0", "1", "$L{i6enum:red}", "1", "2", "梨", "0");
		// The download is read as a stream and parsed with POI. The file name holds fruit.xls and
		// the sheet is named from the LANG label and the id. Row 1 holds the header and rows 2 and
		// 3 hold the items in order, the invalid 梨 included.
		HttpResponse<InputStream> r = a.getStream("/dev/enumitem/excel.do?eid=fruit");
		assertTrue(r.headers().firstValue("Content-Disposition").orElse("").contains("fruit.xls"));
		HSSFSheet sheet = new HSSFWorkbook(r.body()).getSheetAt(0);
		assertEquals("水果 - fruit", sheet.getSheetName());
		assertEquals("名称", sheet.getRow(1).getCell(0).getStringCellValue());
		assertEquals("大红", sheet.getRow(2).getCell(0).getStringCellValue());
		assertEquals("梨", sheet.getRow(3).getCell(0).getStringCellValue());
	}
}
