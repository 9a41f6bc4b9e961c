/*
 * Generates an application once through the wizard, then drives the generated pages over HTTP the
 * way a browser would. After each action it checks the rows in the domain's data database.
 * generate writes table metadata into the domain database, creates the real tables in the data
 * database, and runs three suites; the tests then reach the resulting units by URL. Each test
 * calls rows first to reset both tables, so no test depends on another's data. Each test also
 * opens a fresh browser through the dev console, which binds its session to the domain.
 */
package com.ixrevo.dev.wizard;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevo.TestHome;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.jdbc.util.DBHelper;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The application the wizard generates, used as its users use it: suite 11 on CUSTOMER (page
 * custpage, query custq, list custl, form custf), suite 21 on CUSTOMER and ORDERS (list ocl).
 */
public class GeneratedAppTest
{
	/**
	 * Domain name, used in the console URL and as the first path segment of every generated unit,
	 * e.g. /gen/custq/query.do.
	 */
	private static final String D = "gen";

	/**
	 * Data database of the domain, holding CUSTOMER and ORDERS; rows and column both use it across
	 * all tests.
	 */
	private static DB data;


	@BeforeAll
	static void generate() throws Exception
	{
		// The domain is registered before its databases are requested; the metadata inserts below
		// go into the domain database, not into data.
		TestHome.domain(D);
		// T names each table and C describes its columns; name carries nn=1 and the label 姓名,
		// which is the label the form's refusal message shows. ORDERS.cid is the column that suite
		// 21 links to CUSTOMER.id through id=cid.
		TestHome.execute(DBHelper.getDomainDB(D), "insert into T (t,tl) values ('CUSTOMER','客户')",
				"insert into C (t,c,cl,dt,pk,nn,v,o) values ('CUSTOMER','id','编号',12,1,1,1,1)",
				"insert into C (t,c,cl,dt,l,nn,v,o) values ('CUSTOMER','name','姓名',2,40,1,1,2)",
				"insert into C (t,c,cl,dt,l,v,o) values ('CUSTOMER','city','城市',2,40,1,3)",
				"insert into C (t,c,cl,dt,l,v,o) values ('CUSTOMER','photo','照片',72,80,1,4)",
				"insert into T (t,tl) values ('ORDERS','订单')",
				"insert into C (t,c,cl,dt,pk,v,o) values ('ORDERS','oid','单号',12,1,1,1)",
				"insert into C (t,c,cl,dt,v,o) values ('ORDERS','cid','客户',12,1,2)",
				"insert into C (t,c,cl,dt,l,v,o) values ('ORDERS','item','物品',2,40,1,3)");
		data = DBFactory.getDB(D);
		// The real tables the generated units read and write; ORDERS has a qty column that C does
		// not describe, and photo holds the stored file name.
		TestHome.execute(data, "create table CUSTOMER (id integer primary key, name varchar(40) not null, city"
				+ " varchar(40), photo varchar(255))", "create table ORDERS (oid integer primary key, cid integer, item"
				+ " varchar(40), qty integer)");
		TestHome.Browser browser = browser();
		// Each run must return the success text; otherwise setup fails and none of the tests run.
		assertTrue(WizardTest.run(browser, "11", "tablename", "CUSTOMER", "page1id", "custpage", "queryunitid", "custq",
				"listunitid", "custl", "formunitid", "custf").contains("生成成功"));
		// Suite 21 links CUSTOMER to ORDERS with id=cid, so deleting a customer through list ocl
		// also deletes that customer's orders.
		assertTrue(WizardTest.run(browser, "21", "fathertablename", "CUSTOMER", "sontablename", "ORDERS", "linkedfields",
				"id=cid", "page1id", "op", "queryunitid", "oq", "listunitid", "ocl", "page2id", "op2", "formunitid", "of",
				"sonlistunitid", "os").contains("生成成功"));
		// Suite 15 adds the editable list cel that the modes test opens.
		assertTrue(WizardTest.run(browser, "15", "tablename", "CUSTOMER", "listunitid", "cel").contains("生成成功"));
	}


	/**
	 * Opening the console with component.domain selects the domain in this browser's session
	 * before any generated page is requested.
	 */
	private static TestHome.Browser browser() throws Exception
	{
		TestHome.Browser browser = new TestHome.Browser();
		browser.get("/dev/console.do?component.domain=" + D);
		return browser;
	}


	/**
	 * Empties ORDERS before CUSTOMER, then runs the given inserts; called with no arguments, it
	 * just leaves both tables empty.
	 */
	private static void rows(String... sql) throws Exception
	{
		TestHome.execute(data, "delete from ORDERS", "delete from CUSTOMER");
		TestHome.execute(data, sql);
	}


	/**
	 * Returns the first column of the first row, so the query must return a row; count(*) and
	 * group_concat return one even on an empty table.
	 */
	private static String column(String sql) throws Exception
	{
		return data.query(sql).getRow(0).get(0);
	}


	@Test
	void queryFiltersTheListAndClearShowsAllRows() throws Exception
	{
		rows("insert into CUSTOMER (id,name) values (1,'张三')", "insert into CUSTOMER (id,name) values (2,'李四')",
				"insert into CUSTOMER (id,name) values (3,'李五')");
		TestHome.Browser browser = browser();
		// Posting the query action with _url set to the page renders that page again; the name 李
		// keeps rows 2 and 3 and drops 张三.
		String page = browser.post("/" + D + "/custq/query.do", "_url", "/" + D + "/custpage.do?m=s", "custq.id", "",
				"custq.name", "李", "custq.city", "");
		assertTrue(page.contains("custf.id=2") && page.contains("custf.id=3") && !page.contains("custf.id=1"), page);
		assertTrue(page.contains("name=\"custq.name\" value=\"李\""), page);
		// Clear drops the posted criterion, so every row comes back and the name input is rendered
		// without a value.
		page = browser.post("/" + D + "/custq/clear.do", "_url", "/" + D + "/custpage.do?m=s", "custq.name", "李");
		assertTrue(page.contains("custf.id=1") && page.contains("custf.id=3"), page);
		assertTrue(page.contains("<input type=\"text\" name=\"custq.name\"/>"), page);
	}


	@Test
	void unitsTakeTheModesTheWizardGivesThem() throws Exception
	{
		rows("insert into CUSTOMER (id,name) values (1,'张三')");
		TestHome.Browser browser = browser();
		// the page as its buttons open it: the query takes input, the list without manage column is text
		String page = browser.get("/" + D + "/custpage.do?m=s");
		assertTrue(page.contains("name=\"custq.name\""), page);
		assertTrue(page.contains("<span class=\"text\">张三</span>") && !page.contains("name=\"custl.name\""), page);
		// Requested on its own with m=e, custl still renders text rather than inputs.
		assertFalse(browser.get("/" + D + "/custl.do?m=e").contains("name=\"custl.name\""));
		// the editable list and the form follow the request's mode
		assertTrue(browser.get("/" + D + "/cel.do?m=e").contains("name=\"cel.name\" value=\"张三\""));
		assertFalse(browser.get("/" + D + "/cel.do?m=s").contains("name=\"cel.name\""));
		assertTrue(browser.get("/" + D + "/custf.do?m=e&custf.id=1").contains("name=\"custf.name\" value=\"张三\""));
	}


	@Test
	void listDeleteDeletesTheSelectedRowsAndTheirSons() throws Exception
	{
		rows("insert into CUSTOMER (id,name) values (1,'张三')", "insert into CUSTOMER (id,name) values (2,'李四')",
				"insert into CUSTOMER (id,name) values (3,'王五')", "insert into ORDERS values (1,1,'笔',1)",
				"insert into ORDERS values (2,2,'纸',1)", "insert into ORDERS values (3,2,'墨',2)");
		TestHome.Browser browser = browser();
		// as doListDelete posts the page: the selected rows' keys as deleted
		String page = browser.post("/" + D + "/custl/delete.do", "_url", "/" + D + "/custpage.do?m=s", "custl.id.k", "2",
				"_s_custl", "0", "custl.id.d", "1", "custl.id.d", "3");
		assertTrue(page.contains("删除成功"), page);
		// Keys 1 and 3, posted as custl.id.d, are deleted; key 2, posted only as custl.id.k,
		// survives.
		assertEquals("2", column("select group_concat(id) from CUSTOMER"));
		page = browser.post("/" + D + "/ocl/delete.do", "_url", "/" + D + "/op.do?m=s", "ocl.id.d", "2");
		assertTrue(page.contains("删除成功"), page);
		// Deleting customer 2 through ocl also removes orders 2 and 3, whose cid is 2. Order 1
		// remains even though customer 1 is gone, so the custl delete did not touch ORDERS.
		assertEquals("0 1", column("select count(*) from CUSTOMER") + " " + column("select group_concat(oid) from ORDERS"));
	}


	@Test
	void theFormShowsTheSavedRowOrWhatWasTyped() throws Exception
	{
		rows("insert into CUSTOMER (id,name) values (1,'张三')");
		TestHome.Browser browser = browser();
		// The form is opened on saved row 1 first; the posts below use mode a with an empty old
		// key custf.id.k, so each one inserts a new row.
		browser.get("/" + D + "/custf.do?m=e&custf.id=1");
		String page = browser.post("/" + D + "/custf/save.do", "_url", "/" + D + "/custf.do?m=a", "custf.id.k", "",
				"custf.id", "2", "custf.name", "李四", "custf.city", "");
		// After a successful save, the form shows the saved values.
		assertTrue(page.contains("保存成功") && page.contains("name=\"custf.name\" value=\"李四\""), page);
		page = browser.post("/" + D + "/custf/save.do", "_url", "/" + D + "/custf.do?m=a", "custf.id.k", "",
				"custf.id", "3", "custf.name", "", "custf.city", "上海");
		// The empty required name is refused by its label, the typed city is kept, and a count of
		// 2 shows that row 3 was not inserted.
		assertTrue(page.contains("姓名不能为空") && page.contains("name=\"custf.city\" value=\"上海\""), page);
		assertEquals("2", column("select count(*) from CUSTOMER"));
	}


	@Test
	void aFileChosenInTheFormIsKeptAndSentBack() throws Exception
	{
		rows();
		TestHome.Browser browser = browser();
		// UTF-8 bytes of a short text, compared byte for byte with what the download returns.
		byte[] file = "照片".getBytes("UTF-8");
		String page = new String(browser.postMultipart("/" + D + "/custf/save.do", "_url", "/" + D + "/custf.do?m=a",
				"custf.id.k", "", "custf.id", "5", "custf.name", "赵六", "custf.photo", file).body(), "UTF-8");
		// The column keeps the stored file name, and the form links to the photo action with that
		// name as file.
		assertEquals("upload.xls", column("select photo from CUSTOMER where id=5"));
		assertTrue(page.contains("href=\"/" + D + "/custf/photo.do?file=upload.xls\""), page);
		HttpResponse<java.io.InputStream> download = browser.getStream("/" + D + "/custf/photo.do?file=upload.xls");
		assertArrayEquals(file, download.body().readAllBytes());
		// another file of the same name is kept beside it
		browser.postMultipart("/" + D + "/custf/save.do", "_url", "/" + D + "/custf.do?m=a", "custf.id.k", "",
				"custf.id", "6", "custf.name", "钱七", "custf.photo", new byte[] { 1 });
		// A second upload under the same name is stored as 1_upload.xls instead of replacing the
		// first file.
		assertEquals("1_upload.xls", column("select photo from CUSTOMER where id=6"));
		// A file name that climbs out of the folder with ../ gets a 404 rather than any file.
		assertEquals(404, browser.getStream("/" + D + "/custf/photo.do?file=../../global.xml").statusCode());
	}
}
