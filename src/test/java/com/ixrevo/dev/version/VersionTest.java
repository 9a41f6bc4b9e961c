/*
 * Exports checked units of a seeded domain to the version folder through the console's output
 * screen, then loads them back through the input screen, checking files on disk, the import report
 * and database rows. export builds the form post from the fixed type and mode plus one _treecheck
 * per checked node. batchId reads the component count and batch number from the success message.
 * The tests share the seeded rows and the version folder, so files written by one test stay there
 * for the others.
 */
package com.ixrevo.dev.version;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevo.Path;
import com.ixrevo.TestHome;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Export of checked components to the version folder, and their import back.
 */
public class VersionTest
{
	private static final String D = "ver9";

	/**
	 * Holds a quote, a comma and CR LF, which force quoting in CSV. The round trip must bring it
	 * back unchanged.
	 */
	private static final String CU = "a\"b,c\r\nd";

	private static DB db;


	@BeforeAll
	static void seed() throws Exception
	{
		TestHome.domain(D);
		db = DBHelper.getDomainDB(D);
		db.execute("insert into UNIT (u,ti,c,o) values ('u1','单元一',1,1)", new String[0], new int[0]);
		db.execute("insert into UNIT (u,ti,c,o) values ('u2','单元二',1,2)", new String[0], new int[0]);
		// CU is bound as a parameter rather than written into the SQL text.
		db.execute("insert into ELEMENT (u,eid,n,c,b,o,cu) values ('u1','e1','甲',1,1,1,?)", CU, 2);
		db.execute("insert into ELEMENT (u,eid,n,c,b,o) values ('u1','e2','乙',1,1,2)", new String[0], new int[0]);
	}


	private static TestHome.Browser browser() throws Exception
	{
		TestHome.Browser b = new TestHome.Browser();
		b.get("/dev/console.do?component.domain=" + D);
		return b;
	}


	private static String export(TestHome.Browser b, String mode, String... checks) throws Exception
	{
		// Six fixed entries plus two per check: for example, three checks give 12 entries.
		String[] pairs = new String[6 + checks.length * 2];
		String[] fixed = { "_url", "/dev/output.do", "output.type", "2", "output.outputmode", mode };
		System.arraycopy(fixed, 0, pairs, 0, 6);
		for (int i = 0; i < checks.length; i++)
		{
			pairs[6 + i * 2] = "_treecheck";
			pairs[7 + i * 2] = checks[i];
		}
		return b.post("/dev/output/export.do", pairs);
	}


	private static String batchId(String page)
	{
		// Group 1 is the component count and group 2 the batch number. They are joined with a
		// space for callers to split, and the test fails if the message is absent.
		Matcher m = Pattern.compile("导出成功：(\\d+)个组件，批号(\\d+)").matcher(page);
		assertTrue(m.find(), page);
		return m.group(1) + " " + m.group(2);
	}


	@Test
	void exportedBatchLoadsBack() throws Exception
	{
		TestHome.Browser b = browser();
		String page = b.get("/dev/output.do?output.type=2");
		assertTrue(page.contains("value=\"_02Cu1\""), page);
		assertTrue(page.contains(">单元 2</span>"), page);

		// "-" is posted with the two unit nodes, yet the count is 2.
		String[] count = batchId(export(b, "1", "-", "_02Cu1", "_02Cu2")).split(" ");
		assertEquals("2", count[0]);
		String id = count[1];
		// In mode 1 one folder per batch holds all files, each named by domain, type, unit, batch
		// and table.
		String folder = Path.getVersionPath() + "batch/" + id + "." + D + ".unit/";
		assertTrue(new File(folder + D + ".unit.u1.1." + id + ".UNIT.csv").isFile());
		assertTrue(new File(folder + D + ".unit.u2.2." + id + ".ELEMENT.csv").isFile());

		// The title is changed, u1's elements are deleted and u2 is removed, so its runtime page
		// is 404 before the import.
		db.execute("update UNIT set ti='改' where u='u1'", new String[0], new int[0]);
		db.execute("delete from ELEMENT where u='u1'", new String[0], new int[0]);
		b.post("/dev/component/delunit.do?uid=u2", "_url", "/dev/console.do");
		assertEquals(404, b.getStream("/" + D + "/u2.do").statusCode());
		assertFalse(b.get("/" + D + "/u1.do").contains("甲"));
		// Importing the whole batch folder makes both units work again at once.
		page = b.post("/dev/input/import.do", "_url", "/dev/input.do", "input.path", folder);
		// the loaded rows take effect at once
		assertEquals(200, b.getStream("/" + D + "/u2.do").statusCode());
		assertTrue(b.get("/" + D + "/u1.do").contains("甲"));
		assertTrue(page.contains("导入成功："), page);
		// The report gives each file's row count: 2 for u1's elements and 0 for u2's.
		assertTrue(page.contains("表ELEMENT：2行（" + D + ".unit.u1.2." + id + ".ELEMENT.csv）"), page);
		assertTrue(page.contains("表ELEMENT：0行（" + D + ".unit.u2.2." + id + ".ELEMENT.csv）"), page);
		assertEquals("单元一", db.query("select ti from UNIT where u='u1'").getRow(0).get("ti"));
		assertEquals(CU, db.query("select cu from ELEMENT where u='u1' and eid='e1'").getRow(0).get("cu"));
		// Only u1 and u2 remain, which shows the import replaced rows rather than adding to them.
		assertEquals(2, db.query("select * from UNIT").size());
	}


	@Test
	void objectModeAndNothingChecked() throws Exception
	{
		TestHome.Browser b = browser();
		// Mode 2 writes under domain/unit/id/batch, here two files for u2.
		String id = batchId(export(b, "2", "_02Cu2")).split(" ")[1];
		File dir = new File(Path.getVersionPath() + D + "/unit/u2/" + id);
		assertEquals(2, dir.list().length);
		assertTrue(new File(dir, D + ".unit.u2.1." + id + ".UNIT.csv").isFile());

		// Checking only "-" exports nothing and creates no new batch folder under u2.
		String page = export(b, "2", "-");
		assertTrue(page.contains("没有选择要导出的组件！"), page);
		assertEquals(1, new File(Path.getVersionPath() + D + "/unit/u2").list().length);
	}


	@Test
	void inputStaysInsideTheVersionFolder() throws Exception
	{
		TestHome.Browser b = browser();
		export(b, "2", "_02Cu1");
		// The apostrophe must be escaped inside the setPath script string.
		new File(Path.getVersionPath() + D + "/it's").mkdirs();
		String page = b.get("/dev/input.do?input.path=" + Path.getVersionPath() + D);
		assertTrue(page.contains("setPath('" + Path.getVersionPath() + D + "/unit')\">unit</span>"), page);
		assertTrue(page.contains("setPath('" + Path.getVersionPath() + D + "/it\\'s')\">it's</span>"), page);
		assertTrue(page.contains("name=\"input.path\" value=\"" + Path.getVersionPath() + D + "/\""), page);

		// A path outside the version folder is replaced by the version root, and a ".." path
		// leading out makes the import fail.
		String outside = Path.getDomainPath(D);
		page = b.get("/dev/input.do?input.path=" + outside);
		assertTrue(page.contains("name=\"input.path\" value=\"" + Path.getVersionPath() + "\""), page);
		page = b.post("/dev/input/import.do", "_url", "/dev/input.do", "input.path", Path.getVersionPath() + "../domain");
		assertTrue(page.contains("导入失败！"), page);
		assertFalse(page.contains("导入成功"), page);
	}
}
