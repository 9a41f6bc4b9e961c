/*
 * Drives the console's language page for domain langdom through a simulated browser and checks
 * both the returned HTML and the LANG rows read back directly. seed fills the domain once with 25
 * numbered entries, plus titled units, elements, an enum and a tree that the create test turns
 * into language references. Every test first opens the console with the domain selected, then
 * posts the page's forms. Rows one test adds stay for the rest, so the export test counts LANG at
 * its own start instead of assuming a total. The table-filter test switches the system-wide cbl
 * setting and restores and reloads it in finally.
 */
package com.ixrevo.dev.lang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevo.MapList;
import com.ixrevo.TestHome;
import com.ixrevo.framework.config.DevConfig;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.jdbc.util.DBHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The language page (/dev/lang.do): query and list, save, create from titles, import, export.
 */
public class LangTest
{
	/**
	 * Domain all tests work in; seed prepares it through TestHome and opens its database.
	 */
	private static final String D = "langdom";

	/**
	 * Set once in seed; sql() writes through it and v() reads LANG from it.
	 */
	private static DB db;


	@BeforeAll
	static void seed() throws Exception
	{
		TestHome.domain(D);
		db = DBHelper.getDomainDB(D);
		// Ids are zero-padded so text order matches number order, e.g. 7 becomes k.07. Only k.07
		// gets type 1, which the list shows as the marked row and the domains export as a filled
		// cell.
		for (int i = 1; i <= 25; i++)
			sql("insert into LANG (id,v00,type) values (?,?,?)", String.format("k.%02d", i), "词" + i, i == 7 ? "1" : "0");
		// Exists before the import test, so that import counts it as a change rather than an
		// insert.
		sql("insert into LANG (id,v00) values ('imp.old','旧')");
		sql("insert into LANG (id,v00) values ('col.amt','金额')");
		sql("insert into T (t,tl) values ('ORDERS','订单')");
		// The amt column's label points at col.amt, so filtering the list by table ORDERS is
		// expected to show col.amt.
		sql("insert into C (t,c,cl,dt,pk,v,o) values ('ORDERS','amt','$L{langdom:col.amt}',2,1,1,1)");
		// The two units differ only in st; the create test expects order's title to become
		// language and plain's to stay as it is.
		sql("insert into UNIT (u,ti,c,st) values ('order','订单',1,1)");
		sql("insert into UNIT (u,ti,c,st) values ('plain','普通',1,0)");
		// Of these three elements only amt is expected to get an entry; h (c=2) and x (a name with
		// a space) are expected to be left out.
		sql("insert into ELEMENT (u,eid,n,c,b,o,s) values ('order','amt','金额',1,1,1,1)");
		sql("insert into ELEMENT (u,eid,n,c,b,o,s) values ('order','h','隐藏',2,1,2,1)");
		sql("insert into ELEMENT (u,eid,n,c,b,o,s) values ('order','x','a b',1,1,3,1)");
		// The enum value and tree node seeded here become enum.state.1 and tree.menu.n1 in the
		// create test.
		sql("insert into ENUMCONFIG (enumid,enumn,dm) values ('state','状态',1)");
		sql("insert into ENUM (enumid,id,name,v) values ('state',1,'新',1)");
		sql("insert into TREECONFIG (tid,tn) values ('menu','菜单')");
		sql("insert into TREE (tid,id,n) values ('menu','n1','首页')");
	}


	private static void sql(String sql, String... values) throws Exception
	{
		// Every parameter is passed with type 0, since the int array is sized to the values and
		// left zero-filled.
		db.execute(sql, values, new int[values.length]);
	}


	private static String v(String id, String column) throws Exception
	{
		// The column name goes into the SQL text, so callers can read any LANG column, such as v00
		// or id.
		MapList list = db.query("select " + column + " from LANG where id=?", id, 2);
		// Null when the id has no row; tests use this with the id column to prove an entry is
		// absent.
		return list.size() == 0 ? null : list.getRow(0).get(0);
	}


	private static TestHome.Browser browser(String domain) throws Exception
	{
		// Later requests on this Browser rely on this first console visit with component.domain to
		// act on that domain.
		TestHome.Browser b = new TestHome.Browser();
		b.get("/dev/console.do?component.domain=" + domain);
		return b;
	}


	private static HSSFSheet sheet(byte[] xls) throws Exception
	{
		return new HSSFWorkbook(new ByteArrayInputStream(xls)).getSheetAt(0);
	}


	private static String cell(HSSFSheet sheet, int row, int col)
	{
		HSSFRow r = sheet.getRow(row);
		// Null for a missing row or cell, so callers can check for the end of the data without
		// catching exceptions.
		return r == null || r.getCell(col) == null ? null : r.getCell(col).toString();
	}


	@Test
	void listIsFilteredOrderedPagedAndSaved() throws Exception
	{
		TestHome.Browser b = browser(D);
		// Page 1 of the ids starting with k., sorted descending, is expected to run from k.25 down
		// to k.06, so twenty rows fit on a page. imp.old fails the filter.
		String page = b.post("/dev/lang.do", "lang.query.id", "k.", "lang.query.sort", "id desc", "lang.list._pn", "1");
		assertTrue(page.indexOf("value=\"k.25\"") < page.indexOf("value=\"k.24\""), page);
		assertFalse(page.contains("value=\"k.05\"") || page.contains("value=\"imp.old\""), page);
		// k.07, seeded with type 1, is the row drawn with the mark class.
		assertTrue(page.contains("<tr class=\"mark\"><td class=\"sel\"><input type=\"hidden\" name=\"lang.list.id.k\" value=\"k.07\""), page);
		assertTrue(page.contains("doPage('lang.list',2)"), page);
		// the filter is kept: page 2 of the same query
		page = b.get("/dev/lang.do?lang.list._pn=2");
		assertTrue(page.contains("name=\"lang.query.id\" value=\"k.\""), page);
		// The five remaining rows, k.05 down to k.01, are on page 2 and stay in descending order.
		assertTrue(page.indexOf("value=\"k.05\"") < page.indexOf("value=\"k.01\"") && !page.contains("value=\"k.06\""), page);

		// change a row, add one, remove one; the empty Chinese side is filled from the other
		page = b.post("/dev/lang.list/save.do", "_url", "/dev/lang.do", "lang.list.id.k", "k.01", "lang.list.id", "k.01",
				"lang.list.v00", "计算机", "lang.list.v01", "", "lang.list.id.k", "", "lang.list.id", "m.new", "lang.list.v00", "",
				"lang.list.v01", "語言", "lang.list.id.d", "k.02");
		// An id.k equal to the old id updates that row, an empty id.k inserts, and id.d deletes.
		// The filled sides come out as 計算機 from 计算机 and 语言 from 語言.
		assertTrue(page.contains("保存成功"), page);
		assertEquals("計算機", v("k.01", "v01"));
		assertEquals("语言", v("m.new", "v00"));
		assertNull(v("k.02", "id"));
	}


	@Test
	void listRefusesMarkupInTheIdOnlyAndAnEmptyId() throws Exception
	{
		TestHome.Browser b = browser(D);
		String page = b.post("/dev/lang.list/save.do", "_url", "/dev/lang.do", "lang.list.id.k", "", "lang.list.id",
				"<i>x</i>", "lang.list.v00", "x", "lang.list.id.k", "", "lang.list.id", "", "lang.list.v00", "y");
		// Both bad rows are reported in one answer, and the form echoes the refused id
		// HTML-escaped without writing it.
		assertTrue(page.contains("标识不能含有HTML标记") && page.contains("标识不能为空"), page);
		assertTrue(page.contains("value=\"&lt;i&gt;x&lt;/i&gt;\""), page);
		assertNull(v("<i>x</i>", "id"));
		page = b.post("/dev/lang.list/save.do", "_url", "/dev/lang.do", "lang.list.id.k", "", "lang.list.id", "m.html",
				"lang.list.v00", "<b>粗</b>");
		// Markup in a value, unlike in the id, is accepted and stored unchanged.
		assertTrue(page.contains("保存成功"), page);
		assertEquals("<b>粗</b>", v("m.html", "v00"));
	}


	@Test
	void systemDomainListIsReadOnlyWhereLangUISaysSo() throws Exception
	{
		String page = browser("dev").post("/dev/lang.do", "lang.query.id", "object_locked", "lang.query.sort", "");
		// In the system domain dev the id is plain text with a hidden field, so it cannot be
		// edited, while v01 stays editable.
		assertTrue(page.contains("<span class=\"text\">object_locked</span><input type=\"hidden\" name=\"lang.list.id\" value=\"object_locked\"/>"), page);
		assertTrue(page.contains("name=\"lang.list.v01\""), page);
		// No add, remove or create-from-titles actions are offered.
		assertFalse(page.contains("doListAdd('lang.list')") || page.contains("doRemove('lang.list')")
				|| page.contains("/dev/lang.list/create.do"), page);
		// the import offers no simplified Chinese in a system domain
		assertTrue(page.contains("value=\"v00\" /></td><td class=\"c2\">第<input class=\"i\" type=\"text\" name=\"index\" value=\"2\" readonly=\"readonly\" onblur=\"validateIndex(this)\" />列</td><td class=\"c3\"><input type=\"hidden\" name=\"check\" value=\"0\" /></td>"), page);
	}


	@Test
	void tableSelectKeepsTheLanguageOfItsColumnsWhenColumnBasedLanguageIsOn() throws Exception
	{
		TestHome.Browser b = browser(D);
		String page = b.get("/dev/lang.do");
		// With cbl off, the table selector is absent and the sort label spans five cells.
		assertFalse(page.contains("name=\"lang.query.table\""), page);
		assertTrue(page.contains("<td colspan=\"5\"><label>排序</label>"), page);
		DB sys = DBFactory.getDB();
		// The current cbl value is kept so finally can put it back; DevConfig.load makes the page
		// see each change.
		String old = sys.query("select cbl from DEVCONFIG").getRow(0).get(0);
		try
		{
			sys.execute("update DEVCONFIG set cbl=1", new String[0], new int[0]);
			DevConfig.load();
			page = b.post("/dev/lang.do", "lang.query.table", "ORDERS", "lang.query.sort", "id");
			assertTrue(page.contains("<option value=\"ORDERS\" selected=\"selected\">ORDERS - 订单</option>"), page);
			// Only LANG entries used by the table's columns are listed, so col.amt shows and k.10
			// does not.
			assertTrue(page.contains("value=\"col.amt\"") && !page.contains("value=\"k.10\""), page);
		}
		finally
		{
			// Restores the saved value and reloads, so other tests run with the original setting.
			sys.execute("update DEVCONFIG set cbl=?", new String[] { old }, new int[] { 12 });
			DevConfig.load();
		}
	}


	@Test
	void createTurnsTitlesIntoLanguageOnce() throws Exception
	{
		TestHome.Browser b = browser(D);
		String page = b.post("/dev/lang.list/create.do", "_url", "/dev/lang.do");
		assertTrue(page.contains("已将标题生成为语言"), page);
		// Ids are built as unit, unit.element, enum.<enumid>.<id> and tree.<tid>.<id>, and each
		// holds the former title in v00.
		assertEquals("订单", v("order", "v00"));
		assertEquals("金额", v("order.amt", "v00"));
		assertEquals("新", v("enum.state.1", "v00"));
		assertEquals("首页", v("tree.menu.n1", "v00"));
		// Element h, element x and unit plain get no entry.
		assertNull(v("order.h", "id"));
		assertNull(v("order.x", "id"));
		assertNull(v("plain", "id"));
		// Each converted title is replaced by a $L{domain:id} reference to its new entry.
		assertEquals("$L{langdom:order}", db.query("select ti from UNIT where u='order'").getRow(0).get(0));
		assertEquals("$L{langdom:order.amt}", db.query("select n from ELEMENT where eid='amt'").getRow(0).get(0));
		assertEquals("$L{langdom:enum.state.1}", db.query("select name from ENUM").getRow(0).get(0));
		assertEquals("$L{langdom:tree.menu.n1}", db.query("select n from TREE").getRow(0).get(0));
		assertEquals("普通", db.query("select ti from UNIT where u='plain'").getRow(0).get(0));

		// A second run adds no rows and leaves converted titles alone, since they already hold
		// references.
		String count = db.query("select count(*) from LANG").getRow(0).get(0);
		b.post("/dev/lang.list/create.do", "_url", "/dev/lang.do");
		assertEquals(count, db.query("select count(*) from LANG").getRow(0).get(0));
		assertEquals("$L{langdom:order}", db.query("select ti from UNIT where u='order'").getRow(0).get(0));
	}


	/**
	 * Rows 0 and 1 hold a title and a head, and data starts at row 2. A null entry leaves its row
	 * absent, so xls(a, null, b) puts a at row 2, nothing at row 3 and b at row 4.
	 */
	private static byte[] xls(String[]... rows) throws Exception
	{
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet s = wb.createSheet("lang");
		s.createRow(0).createCell(0).setCellValue("title");
		s.createRow(1).createCell(0).setCellValue("head");
		for (int i = 0; i < rows.length; i++)
		{
			if (rows[i] == null)
				continue;
			HSSFRow r = s.createRow(i + 2);
			for (int j = 0; j < rows[i].length; j++)
				r.createCell(j).setCellValue(rows[i][j]);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		return out.toByteArray();
	}


	@Test
	void importInsertsNewIdsUpdatesKnownOnesAndRefusesAMissingColumn() throws Exception
	{
		TestHome.Browser b = browser(D);
		String page = b.get("/dev/lang.do");
		// Each CONFIGLANG language, in mapping order, is offered with a default index counting
		// from 2: the first mapping gets column 2, the next one 3.
		MapList langs = DBFactory.getDB().query("select * from CONFIGLANG order by mapping");
		for (int i = 0; i < langs.size(); i++)
			assertTrue(page.contains(langs.getRow(i).get("langname") + "<input type=\"hidden\" name=\"mapping\" value=\""
					+ langs.getRow(i).get("mapping") + "\" /></td><td class=\"c2\">第<input class=\"i\" type=\"text\" name=\"index\" value=\""
					+ (i + 2) + "\""), page);
		// Splitting with limit -1 keeps a trailing empty piece, so the number of pieces minus one
		// counts every checkLang(this), one per language.
		assertEquals(langs.size(), page.split("checkLang\\(this\\)", -1).length - 1, page);

		// Indexes count from 1: index 2 reads the second cell (旧 for imp.old) and index 4 the
		// fourth (Old), skipping the empty third.
		byte[] file = xls(new String[] { "imp.old", "旧", "", "Old" }, new String[] { "imp.new", "新", "", "New" });
		page = new String(b.postMultipart("/dev/lang.import/import.do", "_url", "/dev/lang.do", "lang.import.file", file,
				"mapping", "v00", "index", "2", "check", "0", "mapping", "v02", "index", "4", "check", "1").body(),
				StandardCharsets.UTF_8);
		// imp.new is inserted and the seeded imp.old is updated.
		assertTrue(page.contains("导入成功：新增1条、修改1条"), page);
		assertEquals("Old", v("imp.old", "v02"));
		assertEquals("旧", v("imp.old", "v00"));
		assertEquals("New", v("imp.new", "v02"));

		// a blank row among the rows is skipped, the rows after it imported
		file = xls(new String[] { "imp.one", "一" }, null, new String[] { "imp.two", "二" });
		page = new String(b.postMultipart("/dev/lang.import/import.do", "_url", "/dev/lang.do", "lang.import.file", file,
				"mapping", "v00", "index", "2", "check", "1").body(), StandardCharsets.UTF_8);
		// Both rows on either side of the missing one are inserted.
		assertTrue(page.contains("导入成功：新增2条、修改0条"), page);
		assertEquals("二", v("imp.two", "v00"));

		file = xls(new String[] { "imp.more", "多", "", "More" });
		// Column 9 lies past the row's four cells, so the whole import is refused.
		page = new String(b.postMultipart("/dev/lang.import/import.do", "_url", "/dev/lang.do", "lang.import.file", file,
				"mapping", "v02", "index", "4", "check", "1", "mapping", "v03", "index", "9", "check", "1").body(),
				StandardCharsets.UTF_8);
		assertTrue(page.contains("<div class=\"error\">指定列不存在！</div>"), page);
		// Nothing is written, not even for the v02 column that does exist.
		assertNull(v("imp.more", "id"));
	}


	@Test
	void exportsTheFilteredListAllAndAllAlterableDomains() throws Exception
	{
		TestHome.Browser b = browser(D);
		// The filter k.1 matches k.10 to k.19. The head is at row 1 and these ten ids fill rows 2
		// to 11, with 词19 in row 11.
		HSSFSheet s = sheet(b.postMultipart("/dev/lang.list/excel.do", "_url", "/dev/lang.do", "lang.query.id", "k.1",
				"lang.query.sort", "id").body());
		assertEquals("标识", cell(s, 1, 0));
		assertEquals("k.10", cell(s, 2, 0));
		assertEquals("词19", cell(s, 11, 1));
		assertNull(s.getRow(12));

		int count = db.query("select * from LANG").size();
		// excelall ignores the filter and writes every LANG row plus the title and head rows.
		s = sheet(b.postMultipart("/dev/lang.list/excelall.do", "_url", "/dev/lang.do", "lang.query.id", "k.1").body());
		assertEquals(count + 2, s.getPhysicalNumberOfRows());

		s = sheet(b.postMultipart("/dev/lang.list/exceldomains.do", "_url", "/dev/lang.do").body());
		assertEquals("域", cell(s, 1, 0));
		assertEquals("标识", cell(s, 1, 1));
		int mine = 0;
		for (int i = 2; i <= s.getLastRowNum(); i++)
		{
			// The domains dev and adm are left out of the all-domains export.
			assertFalse("dev".equals(cell(s, i, 0)) || "adm".equals(cell(s, i, 0)));
			if (!D.equals(cell(s, i, 0)))
				continue;
			mine++;
			// Only k.07, seeded with type 1, has fill pattern 1 on its id cell; every other row of
			// this domain has 0.
			assertEquals("k.07".equals(cell(s, i, 1)) ? 1 : 0, s.getRow(i).getCell(1).getCellStyle().getFillPattern(),
					cell(s, i, 1));
		}
		// Every LANG row of this domain appears, and no column is headed 标记.
		assertEquals(count, mine);
		for (int j = 0; j < s.getRow(1).getLastCellNum(); j++)
			assertFalse("标记".equals(cell(s, 1, j)));
	}
}
