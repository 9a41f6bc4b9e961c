/*
 * Exercises the wizard's own page in domain wizdom: showing a suite's form, running suites, and
 * checking the UNIT, ELEMENT and CGROUP rows those runs write to the domain database. seed inserts
 * metadata for BOOK, CHAPTER and NOTE, and creates BOOK and CHAPTER with rows in the data
 * database. run, which GeneratedAppTest also uses, requests a suite's page and then posts the run
 * action with each field prefixed by the suite number. Units created by one test stay in the
 * database for the others, so each test uses its own unit ids.
 */
package com.ixrevo.dev.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevo.MapList;
import com.ixrevo.TestHome;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.jdbc.util.DBHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The wizard page: suites shown and run on the tables of a domain, and the units it creates shown.
 */
public class WizardTest
{
	/**
	 * Domain name distinct from GeneratedAppTest's, so the two classes' units and tables stay
	 * apart.
	 */
	private static final String D = "wizdom";

	/**
	 * Domain database that the wizard writes its UNIT, ELEMENT and CGROUP rows into; value reads
	 * them back from here.
	 */
	private static DB db;


	@BeforeAll
	static void seed() throws Exception
	{
		TestHome.domain(D);
		db = DBHelper.getDomainDB(D);
		// NOTE gets a column but none with pk=1, which the refusal cases expect the wizard to
		// report; cover, with dt 72, is rendered as a file input in the form.
		String[] sql = { "insert into T (t,tl) values ('BOOK','图书')",
				"insert into C (t,c,cl,dt,pk,nn,v,o) values ('BOOK','id','编号',12,1,1,1,1)",
				"insert into C (t,c,cl,dt,l,v,o) values ('BOOK','title','书名',2,40,1,2)",
				"insert into C (t,c,cl,dt,l,v,o) values ('BOOK','cover','封面',72,80,1,3)",
				"insert into T (t,tl) values ('CHAPTER','章节')",
				"insert into C (t,c,cl,dt,pk,v,o) values ('CHAPTER','id','编号',12,1,1,1)",
				"insert into C (t,c,cl,dt,v,o) values ('CHAPTER','bookid','图书',12,1,2)",
				"insert into C (t,c,cl,dt,l,v,o) values ('CHAPTER','name','章名',2,40,1,3)",
				"insert into T (t,tl) values ('NOTE','便笺')",
				"insert into C (t,c,cl,dt,l,v,o) values ('NOTE','text','内容',2,40,1,1)" };
		TestHome.execute(db, sql);
		// Data database of the domain; book 2, titled SQL, and its chapter Select are the rows the
		// filter and father-son checks look for.
		DB ds = DBFactory.getDB(D);
		String[] data = { "create table BOOK (id integer primary key, title varchar(40), cover varchar(80))",
				"create table CHAPTER (id integer primary key, bookid integer, name varchar(40))",
				"insert into BOOK values (1,'Java',null)", "insert into BOOK values (2,'SQL',null)",
				"insert into CHAPTER values (1,1,'Start')", "insert into CHAPTER values (2,2,'Select')" };
		TestHome.execute(ds, data);
	}


	private static TestHome.Browser browser() throws Exception
	{
		TestHome.Browser browser = new TestHome.Browser();
		browser.get("/dev/console.do?component.domain=" + D);
		return browser;
	}


	/**
	 * Shows the suite's page, then runs it with the fields given as id, value... (prefixed suite<NN>.).
	 */
	static String run(TestHome.Browser browser, String suite, String... fields) throws Exception
	{
		// The suite's page is requested before the post, in the order a user follows.
		browser.get("/dev/wizard.do?wizard.suite=" + suite);
		List<String> pairs = new ArrayList<String>(List.of("_url", "/dev/wizard.do", "wizard.suite", suite));
		// Fields come as id, value pairs, so an odd count makes fields[i + 1] throw; e.g. run(b,
		// "15", "listunitid", "cel") posts suite15.listunitid=cel.
		for (int i = 0; i < fields.length; i += 2)
		{
			pairs.add("suite" + suite + "." + fields[i]);
			pairs.add(fields[i + 1]);
		}
		// Returns the rendered page, where callers look for the success text or an error div.
		return browser.post("/dev/wizard/run.do", pairs.toArray(new String[0]));
	}


	private static String value(String sql, String column) throws Exception
	{
		MapList list = db.query(sql);
		// Gives null when no row matches, so a missing row fails assertEquals against any expected
		// string.
		return list.size() == 0 ? null : list.getRow(0).get(column);
	}


	@Test
	void oneTableSuitesCreateTheirUnits() throws Exception
	{
		TestHome.Browser browser = browser();
		String page = browser.get("/dev/wizard.do?wizard.suite=12");
		// Showing suite 12 selects it in the list and renders only its own fields: a query unit
		// id, but no page id.
		assertTrue(page.contains("<option value=\"12\" selected=\"selected\">"), page);
		assertTrue(page.contains("name=\"suite12.queryunitid\""), page);
		assertFalse(page.contains("name=\"suite12.page1id\""), page);
		assertTrue(page.contains("id=\"unit_case12\"") && page.contains(">a2<") && !page.contains("class=\"pager\""), page);

		// addgroup=1 creates a group. The ids are stored in lower case, as the queries for
		// gid='books' and for unit bp show.
		page = run(browser, "11", "tablename", "BOOK", "addgroup", "1", "groupid", "Books", "groupname", "图书",
				"page1id", "Bp", "page1name", "图书管理", "queryunitid", "bq", "listunitid", "bl", "formunitid", "bf");
		assertTrue(page.contains("生成成功"), page);
		assertEquals("图书", value("select n from CGROUP where gid='books' and t=2", "n"));
		assertEquals("bf:1 bl:2 bp:1 bq:3", value("select group_concat(u||':'||c order by u separator ' ') c from UNIT"
				+ " where gid='books'", "c"));
		// The list unit records bq as its query unit in lqu.
		assertEquals("bq", value("select lqu from UNIT where u='bl'", "lqu"));
		assertEquals("bl:21 bq:11", value("select group_concat(r||':'||o order by r separator ' ') r from ELEMENT"
				+ " where u='bp' and c=80", "r"));
		// The save element's ac lists table,unit entries, each ended by a semicolon.
		assertEquals("BOOK,bf;", value("select ac from ELEMENT where u='bf' and eid='save'", "ac"));
		// the tree, and the units rendered: list rows with links and buttons, a file input; ms 9 in mode s
		assertTrue(browser.get("/dev/component.do").contains("href=\"/dev/unit.do?m=e&amp;uid=bp\""), "tree");
		page = browser.get("/" + D + "/bl.do");
		// Row 2's edit link opens the form in mode e with the key passed as bf.id.
		assertTrue(page.contains("href=\"/" + D + "/bf.do?m=e&amp;bf.id=2\">编辑</a>"), page);
		assertTrue(browser.get("/" + D + "/bf.do?m=a").contains("type=\"file\" name=\"bf.cover\""));
		assertTrue(page.contains("doListDelete('/" + D + "/bl/delete.do','bl')"), page);
		assertTrue(browser.get("/" + D + "/bf.do?m=e&bf.id=2").contains("name=\"bf.title\" value=\"SQL\""));
		// In mode s the form renders no save.png image.
		assertFalse(browser.get("/" + D + "/bf.do?m=s").contains("save.png"));
		assertTrue(browser.get("/" + D + "/bp.do").contains("id=\"unit_bq\""));
		// the page posted with the query unit's value lists only the matching rows
		page = browser.post("/" + D + "/bp.do?m=s", "bq.title", "SQ");
		// The title SQ matches only SQL, so only book 2's link appears.
		assertTrue(page.contains("bf.id=2") && !page.contains("bf.id=1"), page);

		// each other suite makes the units of its processor
		String[][] suites = { { "12", "q12:3 l12:2 f12:1" }, { "13", "l13:2 f13:1" }, { "14", "p14:1 q14:3 l14:2" },
				{ "15", "l15:2" }, { "16", "q16:3" }, { "17", "f17:1" } };
		// Each entry is a suite number and its units as id:c, and the first letter of an id picks
		// the field name. E.g. q12:3 posts suite12.queryunitid=q12 and then expects c=3 in UNIT.
		for (String[] suite : suites)
		{
			List<String> fields = new ArrayList<String>(List.of("tablename", "BOOK"));
			for (String unit : suite[1].split(" "))
			{
				fields.add(Map.of('p', "page1id", 'q', "queryunitid", 'l', "listunitid", 'f', "formunitid").get(unit
						.charAt(0)));
				fields.add(unit.substring(0, unit.indexOf(':')));
			}
			assertTrue(run(browser, suite[0], fields.toArray(new String[0])).contains("生成成功"), suite[0]);
			for (String unit : suite[1].split(" "))
				assertEquals(unit.substring(unit.indexOf(':') + 1), value("select c from UNIT where u='"
						+ unit.substring(0, unit.indexOf(':')) + "'", "c"), unit);
		}
		// Reads l15's elements with b=0, expecting add, remove and save in that order of o.
		assertEquals("add,remove,save", value("select group_concat(eid order by o separator ',') e from ELEMENT"
				+ " where u='l15' and b=0", "e"));
	}


	@Test
	void twoTableSuitesFilterTheSonListByTheFathersKeys() throws Exception
	{
		TestHome.Browser browser = browser();
		// In linkedfields id=bookid, id is the father BOOK's column and bookid is the son
		// CHAPTER's column.
		String page = run(browser, "21", "fathertablename", "BOOK", "sontablename", "CHAPTER", "linkedfields",
				"id=bookid", "page1id", "tp", "queryunitid", "tq", "listunitid", "tl", "page2id", "tp2", "formunitid", "tf",
				"sonlistunitid", "ts");
		assertTrue(page.contains("生成成功"), page);
		// Saving tf writes BOOK from tf, then CHAPTER from ts with bookid taken from tf.id.
		assertEquals("BOOK,tf;CHAPTER,ts,bookid=tf.id;", value("select ac from ELEMENT where u='tf' and eid='save'", "ac"));
		assertEquals("tf,ts", value("select av from ELEMENT where u='tf' and eid='save'", "av"));
		// Deleting from tl removes BOOK rows together with the CHAPTER rows matched by id=bookid.
		assertEquals("BOOK(CHAPTER:id=bookid),tl", value("select ac from ELEMENT where u='tl' and eid='delete'", "ac"));
		assertEquals("id,name", value("select group_concat(eid order by o separator ',') e from ELEMENT where u='ts'"
				+ " and b=1", "e"));
		// Opening tp2 with tf.id=2 shows book 2 and only its chapter Select.
		page = browser.get("/" + D + "/tp2.do?m=e&tf.id=2");
		assertTrue(page.contains("name=\"tf.title\" value=\"SQL\""), page);
		assertTrue(page.contains("value=\"Select\"") && !page.contains("value=\"Start\""), page);
		// the key kept in the session; without any key, every son row
		assertTrue(browser.get("/" + D + "/tp2.do").contains("value=\"Select\""));
		assertTrue(browser().get("/" + D + "/ts.do").contains("value=\"Start\""));

		assertTrue(run(browser, "22", "fathertablename", "BOOK", "sontablename", "CHAPTER", "linkedfields",
				"id=bookid", "queryunitid", "uq", "listunitid", "ul", "page2id", "up2", "formunitid", "uf",
				"sonlistunitid", "us").contains("生成成功"));
		assertTrue(run(browser, "23", "fathertablename", "BOOK", "sontablename", "CHAPTER", "linkedfields",
				"id=bookid", "listunitid", "vl", "page2id", "vp2", "formunitid", "vf", "sonlistunitid", "vs").contains(
				"生成成功"));
		// Each unit id given becomes one UNIT row: five u units for suite 22, and four v units for
		// suite 23, which is given no query unit id.
		assertEquals("5 4", value("select count(*) n from UNIT where u like 'u%'", "n") + " "
				+ value("select count(*) n from UNIT where u like 'v%'", "n"));
	}


	@Test
	void refusalsShowTheirMessageAndCreateNothing() throws Exception
	{
		TestHome.Browser browser = browser();
		// An existing unit id, for the case that must refuse an id already taken.
		db.execute("insert into UNIT (u,ti,c) values ('taken','t',1)", new String[0], new int[0]);
		// The two counts are joined as a string before the cases and compared after, so a unit or
		// group left behind by a refused run fails the test.
		String count = value("select count(*) n from UNIT", "n") + value("select count(*) n from CGROUP", "n");
		// Each case holds a suite, the start of the expected message, then fields. The cases cover
		// a table without a primary key, an empty group id, a blank unit id, an id not starting
		// with a letter, ids equal except for case, an existing unit, and bad or unknown link
		// fields.
		String[][] cases = {
				{ "13", "表：表没有主键", "tablename", "NOTE", "listunitid", "r1", "formunitid", "r2" },
				{ "13", "组标识不能为空", "tablename", "BOOK", "addgroup", "1", "listunitid", "r1", "formunitid", "r2" },
				{ "13", "列表单元标识不能为空", "tablename", "BOOK", "listunitid", " ", "formunitid", "r2" },
				{ "13", "表单单元标识：标识须以字母开头", "tablename", "BOOK", "listunitid", "r1", "formunitid", "2r" },
				{ "13", "单元标识重复", "tablename", "BOOK", "listunitid", "r1", "formunitid", "R1" },
				{ "17", "表单单元标识：单元已存在", "tablename", "BOOK", "formunitid", "taken" },
				{ "23", "关联字段：格式无效", "linkedfields", "id=bookid/id=name" },
				{ "23", "关联字段：格式无效", "linkedfields", "id" },
				{ "23", "关联字段不能为空", "linkedfields", "" },
				{ "23", "表CHAPTER中没有列nosuch", "linkedfields", "id=nosuch" } };
		for (String[] c : cases)
		{
			List<String> fields = new ArrayList<String>(List.of(c).subList(2, c.length));
			// Suite 23 cases get the other required fields added, so linkedfields is the only
			// field that differs between them.
			if (c[0].equals("23"))
				fields.addAll(List.of("fathertablename", "BOOK", "sontablename", "CHAPTER", "listunitid", "r1", "page2id",
						"r2", "formunitid", "r3", "sonlistunitid", "r4"));
			String page = run(browser, c[0], fields.toArray(new String[0]));
			assertTrue(page.contains("<div class=\"error\">" + c[1]), page);
			// The refused page renders the form unit id input again with a value attribute.
			assertTrue(page.contains("name=\"suite" + c[0] + ".formunitid\" value=\""), page);
		}
		assertEquals(count, value("select count(*) n from UNIT", "n") + value("select count(*) n from CGROUP", "n"));
	}
}
