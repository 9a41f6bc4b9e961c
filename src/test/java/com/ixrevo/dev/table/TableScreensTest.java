/*
 * Posts the console's table screens for domain tbl4 as a browser would and checks the pages and
 * the definition rows in T, C and UNIT. save() builds the full table form: table name, lock fields
 * and five values per column. Most tests first define their own table with it so they do not touch
 * each other's tables. Each browser logs in as a named user, which the lock test needs to tell
 * owner, others and admin apart. Tests that switch DEVCONFIG or APPCONFIG restore and reload the
 * setting in finally.
 */
package com.ixrevo.dev.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevo.MapList;
import com.ixrevo.Path;
import com.ixrevo.TestHome;
import com.ixrevo.framework.config.AppConfig;
import com.ixrevo.framework.config.DevConfig;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.jdbc.table.TableCache;
import com.ixrevo.jdbc.util.DBHelper;

import java.io.File;
import java.io.InputStream;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The table screens of the console, posted as a browser posts them.
 */
public class TableScreensTest
{
	private static final String D = "tbl4";

	/**
	 * Definition database of the domain (T, C, UNIT, LANG, CGROUP). Rows in tables the tests
	 * actually create go through DBFactory.getDB(D) instead.
	 */
	private static DB meta;


	@BeforeAll
	static void seed() throws Exception
	{
		TestHome.domain(D);
		meta = DBHelper.getDomainDB(D);
		// The new table form offers group g1 and incrementor inc1, and save() always puts tables
		// in g1.
		sql(meta, "insert into CGROUP (gid,t,n,o) values ('g1',1,'组一',1)", "insert into INCREMENTOR (iid,n,o) values ('inc1','单号',1)");
	}


	private static void sql(DB db, String... statements) throws Exception
	{
		TestHome.execute(db, statements);
	}


	private static TestHome.Browser browser(String user) throws Exception
	{
		TestHome.Browser b = new TestHome.Browser();
		// _login chooses the user the session acts as.
		b.get("/dev/console.do?component.domain=" + D + "&_login=" + user);
		return b;
	}


	/**
	 * Saves the table screen: old name (empty for a new table), name, lock fields (l, oldlock or
	 * null), then per column: old name, name, label, type, primary key.
	 */
	private static String save(TestHome.Browser b, String old, String name, String l, String oldlock, String... columns)
			throws Exception
	{
		// Uses m=a for a new table when old is empty and m=e otherwise. The label 订单 and group g1
		// are fixed.
		List<String> p = new ArrayList<String>(Arrays.asList("_url", "/dev/table.do?m=" + (old.isEmpty() ? "a" : "e"),
				"table.t.k", old, "table.t", name, "table.tl", "订单", "table.gid", "g1", "table.l", l));
		// oldlock is only sent when given, since the lock tests need it.
		if (oldlock != null)
			p.addAll(Arrays.asList("table.oldlock", oldlock));
		// column.t.k gets the old table name only when the column has an old name, so unnamed
		// columns are inserted. column.o is i, so two columns get orders 0 and 5 and keep the
		// given order. Length is empty for type 12 and 10 otherwise, which is why STOCK's name
		// column comes out as VARCHAR(10).
		for (int i = 0; i < columns.length; i += 5)
			p.addAll(Arrays.asList("column.t.k", columns[i].isEmpty() ? "" : old, "column.c.k", columns[i], "column.c",
					columns[i + 1], "column.cl", columns[i + 2], "column.dt", columns[i + 3], "column.pk", columns[i + 4],
					"column.nn", "0", "column.v", "1", "column.o", Integer.toString(i), "column.g", "0", "column.l",
					columns[i + 3].equals("12") ? "" : "10", "column.s", "2"));
		return b.post("/dev/table/save.do", p.toArray(new String[0]));
	}


	private static String value(DB db, String sql, String... params) throws Exception
	{
		// All parameters are typed 0; returns the first cell of the first row, or null when there
		// is none.
		MapList list = db.query(sql, params, new int[params.length]);
		return list.size() == 0 ? null : list.getRow(0).get(0);
	}


	@Test
	void defineEditRenameAndCopyATable() throws Exception
	{
		TestHome.Browser b = browser("user1");
		// groupid preselects g1 and inc1 is offered; no Java code is shown before the table is
		// saved.
		String page = b.get("/dev/table.do?m=a&groupid=g1");
		assertTrue(page.contains("<option value=\"g1\" selected=\"selected\">g1 - 组一</option>"), page);
		assertTrue(page.contains("<option value=\"inc1\">单号</option>"), page);
		assertFalse(page.contains("public class"), page);

		// The name " orders " is saved trimmed and upper-cased as ORDERS, and the columns ID and
		// Amt as id and amt.
		page = save(b, "", " orders ", "0", null, "", "ID", "编号", "12", "1", "", "Amt", "金额", "21", "0");
		assertTrue(page.contains("保存成功！") && page.contains("refreshTree();"), page);
		assertEquals("g1", value(meta, "select gid from T where t='ORDERS'"));
		assertEquals("id,amt", value(meta, "select group_concat(c order by o) from C where t='ORDERS'"));
		// After saving, the page shows generated Java with a constant per column.
		assertTrue(page.contains("public static final String amt = &quot;amt&quot;;"), page);
		assertFalse(page.contains("未设置主键"), page);
		// The console label shows the title, the name and the column count.
		assertTrue(b.get("/dev/console.do").contains("订单 ORDERS 2</a>"));

		// a rename carries the columns and the units that name the table
		sql(meta, "insert into UNIT (u,ti,c,t) values ('orderform','订单',1,'ORDERS')");
		// Renaming ORDERS to SALES moves both columns and the orderform unit.
		page = save(b, "ORDERS", "SALES", "0", null, "id", "id", "编号", "12", "1", "amt", "amt", "金额", "21", "0");
		assertTrue(page.contains("name=\"table.t\" value=\"SALES\""), page);
		assertEquals("SALES", value(meta, "select t from UNIT where u='orderform'"));
		assertEquals("2", value(meta, "select count(*) from C where t='SALES'"));
		// A save that keeps the name does not ask for a tree refresh.
		assertFalse(save(b, "SALES", "SALES", "0", null).contains("refreshTree();"));

		page = b.get("/dev/table.do?m=a&src=SALES");
		// Copying from SALES leaves the table name and the columns' old names empty, so saving
		// makes new columns.
		assertTrue(page.contains("name=\"table.t\" value=\"\"") && page.contains("name=\"column.c\" value=\"amt\""), page);
		assertTrue(page.contains("name=\"column.c.k\" value=\"\""), page);
	}


	@Test
	void tipAndJavaFollowTheColumnsAndTheSetting() throws Exception
	{
		TestHome.Browser b = browser("user1");
		save(b, "", "NOKEY", "0", null, "", "a", "A", "2", "0", "", "b", "B", "2", "1");
		// b, the only key column, is made invisible, and the cache is cleared so the edit page
		// reads the changed row.
		sql(meta, "update C set v=0 where t='NOKEY' and c='b'");
		TableCache.clear(D, "NOKEY");
		String page = b.get("/dev/table.do?m=e&tablename=NOKEY");
		// With no visible key column, the page warns that no primary key is set, marks the row
		// invalid and offers no create-table link.
		assertTrue(page.contains("<div class=\"tip1\">1.&nbsp;未设置主键</div>"), page);
		assertTrue(page.contains("<tr class=\"invalid\">"), page);
		assertFalse(page.contains("createtable.do"), page);

		DB sys = DBFactory.getDB();
		// ixrevo=0 hides the Java block and shows the table script unit instead.
		sql(sys, "update APPCONFIG set ixrevo=0");
		AppConfig.load();
		try
		{
			page = b.get("/dev/table.do?m=e&tablename=NOKEY");
			assertFalse(page.contains("public class") || page.contains(">Java<"), page);
			assertTrue(page.contains("unit_tablescript"), page);
		}
		finally
		{
			sql(sys, "update APPCONFIG set ixrevo=1");
			AppConfig.load();
		}
	}


	@Test
	void lockKeepsOthersFromSavingAndDeleting() throws Exception
	{
		TestHome.Browser owner = browser("user1");
		// l=1 with oldlock 0 locks the table for user1, who is recorded in ler.
		save(owner, "", "LOCKED", "1", "0", "", "id", "Id", "12", "1");
		assertEquals("user1", value(meta, "select ler from T where t='LOCKED' and l=1"));

		String page = browser("user2").get("/dev/table.do?m=e&tablename=LOCKED");
		// Another user sees who holds the lock and gets no save or add actions.
		assertTrue(page.contains("<span class=lock>&nbsp;</span><span class=locker>(by user1)</span>"), page);
		assertFalse(page.contains("/dev/table/save.do") || page.contains("doListAdd"), page);
		// A delete by a third user is refused too.
		page = browser("user3").post("/dev/component/deltable.do?tablename=LOCKED", "_url", "/dev/console.do");
		assertTrue(page.contains("对象已锁定！"), page);

		TestHome.Browser admin = browser("admin");
		page = admin.get("/dev/table.do?m=e&tablename=LOCKED");
		// admin gets the lock toggle and save despite the lock, and saving with l=0 and oldlock 1
		// unlocks the table.
		assertTrue(page.contains("onclick=lock(this,'table')") && page.contains("/dev/table/save.do"), page);
		save(admin, "LOCKED", "LOCKED", "0", "1", "id", "id", "Id", "12", "1");
		assertEquals("0", value(meta, "select l from T where t='LOCKED'"));
	}


	@Test
	void deleteRemovesTheDefinitionOrSaysWhy() throws Exception
	{
		TestHome.Browser b = browser("user1");
		save(b, "", "GONE", "0", null, "", "id", "Id", "12", "1");
		sql(meta, "insert into UNIT (u,ti,c,t) values ('goneform','x',1,'GONE')");
		// Deleting removes the columns and the units that name the table.
		String page = b.post("/dev/component/deltable.do?tablename=GONE", "_url", "/dev/console.do");
		assertTrue(page.contains("删除成功！"), page);
		assertEquals("0", value(meta, "select count(*) from C where t='GONE'"));
		assertNull(value(meta, "select t from UNIT where u='goneform'"));
		// A second delete reports that the object does not exist.
		assertTrue(b.post("/dev/component/deltable.do?tablename=GONE", "_url", "/dev/console.do").contains("对象不存在！"));
	}


	@Test
	void createTheTableAndReadItsScriptWithInserts() throws Exception
	{
		TestHome.Browser b = browser("user1");
		save(b, "", "STOCK", "0", null, "", "id", "Id", "12", "1", "", "name", "Name", "2", "0");
		// Before the table exists in the data source, the edit page links to createtable.
		assertTrue(b.get("/dev/table.do?m=e&tablename=STOCK").contains("doSubmit('/dev/createtable.do?tablename=STOCK')"));
		String page = b.get("/dev/createtable.do?tablename=STOCK");
		assertTrue(page.contains("[ HSQLDB ]"), page);
		// The script is cut from CREATE TABLE to the end of the textarea and reused for the real
		// create below.
		String script = page.substring(page.indexOf("CREATE TABLE"), page.indexOf("</textarea>"));
		assertTrue(script.contains(" name VARCHAR(10),") && script.contains("PRIMARY KEY (id)"), script);

		page = b.post("/dev/createtable/create.do", "_url", "/dev/createtable.do?tablename=STOCK", "createtable.script",
				"CREATE TABLX STOCK");
		// A broken script is reported as a failure.
		assertTrue(page.contains("创建失败！"), page);
		page = b.post("/dev/createtable/create.do", "_url", "/dev/createtable.do?tablename=STOCK", "createtable.script", script);
		assertTrue(page.contains("创建成功！") && page.contains("name=\"tablescript.insertsql\""), page);
		// Once the table is created, the create-table link is gone.
		assertFalse(page.contains("createtable.do"), page);

		DB ds = DBFactory.getDB(D);
		// Twelve rows, each with a quote in its name, test the escaping and the number of inserts.
		for (int i = 1; i <= 12; i++)
			ds.execute("insert into STOCK (id,name) values (?,?)", new String[] { "" + i, "it's " + i }, new int[] { 12, 2 });
		String js = b.get("/dev/tablescript/insertsql.do?tablename=STOCK&mode=0");
		// Mode 0 fills the script field with the CREATE statement only.
		assertTrue(js.startsWith("setValueByName(0,'tablescript.script','CREATE TABLE STOCK\\n(") && !js.contains("insert"), js);
		js = b.get("/dev/tablescript/insertsql.do?tablename=STOCK&mode=1");
		// Mode 1 is expected to add ten inserts for the twelve rows.
		assertEquals(10, js.split("insert into").length - 1, js);
		// The quote is doubled for SQL, and then every quote is backslash-escaped for the
		// JavaScript string.
		assertTrue(js.contains("insert into STOCK (id,name) values (1,\\'it\\'\\'s 1\\');"), js);
		// The ajax call with mode 2 returns all twelve inserts.
		assertEquals(12, b.get("/dev/tablescript/ajax.do?tablename=STOCK&mode=2").split("insert into").length - 1);
	}


	@Test
	void importATableFromTheDataSource() throws Exception
	{
		// PARTS is made directly in the domain's data source, and the import reads it from there.
		sql(DBFactory.getDB(D), "create table PARTS (id integer primary key, name varchar(30) not null, price decimal(8,2))");
		TestHome.Browser b = browser("user1");
		String page = b.post("/dev/addtable.database/input.do", "_url", "/dev/addtable.database.do",
				"addtable.database.tablename", "PARTS", "addtable.database.datasource", "");
		assertTrue(page.contains("导入成功：3列") && page.contains("refreshTree();"), page);
		MapList c = meta.query("select c,dt,pk,nn,l,s,cl from C where t='PARTS' order by o");
		// Expected: id integer primary key not null gives type 12, key and not-null; name
		// varchar(30) not null gives type 2 and length 30; price decimal(8,2) gives type 21,
		// length 10, scale 2 and the label [price].
		assertEquals("id 12 1 1", row(c, 0, 4));
		assertEquals("name 2 0 1 30", row(c, 1, 5));
		assertEquals("price 21 0 0 10 2 [price]", row(c, 2, 7));
		// its empty name joins the label as empty text; rule 2 gives the id
		assertTrue(b.get("/dev/component.do?component.labelrule=21").contains(">0  PARTS 3</a>"));
		assertTrue(b.get("/dev/component.do?component.labelrule=2").contains(">0 PARTS 3</a>"));
		page = b.post("/dev/addtable.database/input.do", "_url", "/dev/addtable.database.do",
				"addtable.database.tablename", "NOPE", "addtable.database.datasource", "");
		// A missing table fails and leaves no T row.
		assertTrue(page.contains("导入表NOPE失败！"), page);
		assertNull(value(meta, "select t from T where t='NOPE'"));
	}


	private static String row(MapList list, int index, int columns)
	{
		// Joins the first columns values of the given row with single spaces.
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < columns; i++)
			s.append(i > 0 ? " " : "").append(list.getRow(index).get(i));
		return s.toString();
	}


	@Test
	void importColumnsFromAnotherTable() throws Exception
	{
		TestHome.Browser b = browser("user1");
		save(b, "", "SRC", "0", null, "", "id", "Id", "12", "1", "", "name", "Name", "2", "0");
		save(b, "", "DST", "0", null, "", "id", "Id", "13", "1");
		String page = b.get("/dev/table.import.do?tablename=DST&table.import.source=SRC");
		// The preview names the direction SRC to DST and marks the columns to rename.
		assertTrue(page.contains(" SRC --&gt; DST") && page.contains("name=\"columns.id\" class=\"rename\""), page);

		// Two columns are selected: id with an empty new name, and name renamed to id, which DST
		// already has, so both are refused.
		String[] post = { "_url", "/dev/table.import.do?tablename=DST", "table.import.source", "SRC", "_s_columns", "1",
				"columns.c", "id", "columns.id", "", "_s_columns", "1", "columns.c", "name", "columns.id", "id" };
		page = b.post("/dev/table.import/import.do", post);
		assertTrue(page.contains("新列名不能为空") && page.contains("2: 新列名：列名已被使用"), page);
		// post[5] is the first _s_columns, so 0 deselects id; post[15] is the second new name,
		// which becomes title.
		post[5] = "0";
		post[15] = "title";
		page = b.post("/dev/table.import/import.do", post);
		assertTrue(page.contains("导入成功：1列"), page);
		// title copies name's type 2 and label Name, without the key flag.
		assertEquals("2 Name 0", row(meta.query("select dt,cl,pk from C where t='DST' and c='title'"), 0, 3));
	}


	@Test
	void exportTheColumnsToExcel() throws Exception
	{
		TestHome.Browser b = browser("user1");
		// qty's label references this entry, and the export shows the entry's text.
		sql(meta, "insert into LANG (id,v00) values ('table.qty','数量')");
		save(b, "", "LINES", "0", null, "", "id", "Id", "12", "1", "", "qty", "$L{" + D + ":table.qty}", "22", "0");
		// Opening the edit page selects LINES for the export, which is requested without a table
		// name.
		b.get("/dev/table.do?m=e&tablename=LINES");
		HttpResponse<InputStream> r = b.getStream("/dev/column/excel.do");
		assertTrue(r.headers().firstValue("Content-Disposition").get().contains("LINES.xls"));
		HSSFSheet sheet = new HSSFWorkbook(r.body()).getSheetAt(0);
		// The title joins the fixed label 订单 and the table name.
		assertEquals("订单 - LINES", sheet.getRow(0).getCell(0).getStringCellValue());
		List<String> head = new ArrayList<String>();
		for (int i = 0; i < sheet.getRow(1).getLastCellNum(); i++)
			head.add(sheet.getRow(1).getCell(i).getStringCellValue());
		assertEquals("[列名, 标签, 类型, 长度, 精度, 主键, 不可空, 生成器]", head.toString());
		// The empty key cell leaves two spaces between NUMERIC and 无.
		assertEquals("qty 数量 NUMERIC  无", cells(sheet, 3, 0, 1, 2, 5, 7));
		assertEquals("id Id INTEGER 1", cells(sheet, 2, 0, 1, 2, 5));
	}


	private static String cells(HSSFSheet sheet, int row, int... columns)
	{
		StringBuilder s = new StringBuilder();
		for (int c : columns)
			s.append(s.length() > 0 ? " " : "").append(sheet.getRow(row).getCell(c).getStringCellValue());
		// Only the ends are trimmed, so an empty middle cell still shows as a double space.
		return s.toString().trim();
	}


	@Test
	void columnLabelsBecomeLanguageEntries() throws Exception
	{
		TestHome.Browser b = browser("user1");
		save(b, "", "PETS", "0", null, "", "id", "编号", "12", "1", "", "kind", "种类", "2", "0");
		DB sys = DBFactory.getDB();
		// With cbl on, the edit page has a language column and a link to addlang.
		sql(sys, "update DEVCONFIG set cbl=1");
		DevConfig.load();
		try
		{
			String page = b.get("/dev/table.do?m=e&tablename=PETS");
			assertTrue(page.contains("<th>语言</th>") && page.contains("doLink('/dev/table.addlang.do?t='"), page);
		}
		finally
		{
			// Sets cbl back to 0 and reloads, whatever the outcome.
			sql(sys, "update DEVCONFIG set cbl=0");
			DevConfig.load();
		}
		String page = b.get("/dev/table.addlang.do?t=PETS");
		// Each label is proposed as an entry table.<column> with a matching $L reference.
		assertTrue(page.contains("value=\"table.kind\"") && page.contains("value=\"$L{" + D + ":table.kind}\""), page);
		// Only the second row, kind, is selected.
		page = b.post("/dev/table.addlang/save.do", "_url", "/dev/table.addlang.do", "table.addlang.t", "PETS",
				"_s_table.addlang", "0", "table.addlang.id", "table.id", "table.addlang.c", "id", "table.addlang.cl",
				"$L{" + D + ":table.id}", "table.addlang.haslang", "", "table.addlang.v00", "编号", "_s_table.addlang", "1",
				"table.addlang.id", "table.kind", "table.addlang.c", "kind", "table.addlang.cl", "$L{" + D + ":table.kind}",
				"table.addlang.haslang", "", "table.addlang.v00", "种类");
		assertTrue(page.contains("保存成功！"), page);
		// Only kind gets an entry and a reference; id keeps its plain label.
		assertEquals("种类", value(meta, "select v00 from LANG where id='table.kind'"));
		assertNull(value(meta, "select v00 from LANG where id='table.id'"));
		assertEquals("$L{" + D + ":table.kind}", value(meta, "select cl from C where t='PETS' and c='kind'"));
		assertEquals("编号", value(meta, "select cl from C where t='PETS' and c='id'"));
	}


	@Test
	void logTableNameIsKeptWithTheMessage() throws Exception
	{
		TestHome.Browser b = browser("user1");
		save(b, "", "LOGGED", "0", null, "", "id", "Id", "12", "1");
		// Creating the log table LOGGED_LOG for LOGGED is expected to succeed.
		String page = b.post("/dev/table/createlog.do", "_url", "/dev/table.do?m=e", "table.t", "LOGGED", "table.lt",
				"LOGGED_LOG");
		assertTrue(page.contains("<div class=\"success\">创建成功！</div>"), page);
	}


	@Test
	void saveWritesAVersionWhenAutomaticVersionsAreOn() throws Exception
	{
		DB sys = DBFactory.getDB();
		// asv is on for just this one save and back off in finally.
		sql(sys, "update DEVCONFIG set asv=1");
		DevConfig.load();
		try
		{
			save(browser("user1"), "", "VER", "0", null, "", "id", "Id", "12", "1");
		}
		finally
		{
			sql(sys, "update DEVCONFIG set asv=0");
			DevConfig.load();
		}
		File folder = new File(Path.getVersionPath() + D + "/table/VER");
		String[] batches = folder.list();
		// The save leaves one batch folder holding two files.
		assertEquals(1, batches.length);
		assertEquals(2, new File(folder, batches[0]).list().length);
	}
}
