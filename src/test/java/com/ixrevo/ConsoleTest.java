/*
 * Drives the running server over HTTP to check the developer console page and the posting of an
 * application form to its actions, on a domain named shop. seed() copies the domain template,
 * fills its component tables with groups, tables, columns, units, elements and an enumeration, and
 * creates the ITEMS table in the domain's data source. Each test then opens its own Browser, so no
 * session carries over between tests. Rows written to ITEMS stay for the rest of the run.
 */
package com.ixrevo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.jdbc.util.DBHelper;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The console page, and a form of the app domain posted to its actions.
 */
public class ConsoleTest
{
	/**
	 * Runs once before the tests and needs no server of its own, because TestHome.domain starts
	 * the shared one on first use.
	 */
	@BeforeAll
	static void seed() throws Exception
	{
		// Must come first: it creates the shop domain and its configuration database, which
		// getDomainDB then opens.
		TestHome.domain("shop");
		DB app = DBHelper.getDomainDB("shop");
		// Component rows go to the domain's configuration database (app), while the form's data
		// lives in the data source that DBFactory.getDB("shop") opens. The save element's ac names
		// ITEMS and the unit item, and its asm carries the text the save test looks for.
		String[] sql = { "insert into CGROUP (gid,t,n,o) values ('sales',1,'销售',1)",
				"insert into T (t,tl,gid,o) values ('ORDERS','订单','sales',1)",
				"insert into C (t,c,cl,dt,pk,v,o) values ('ORDERS','id','编号',12,1,1,1)",
				"insert into C (t,c,cl,dt,l,v,o) values ('ORDERS','amt','金额',2,20,1,2)",
				"insert into UNIT (u,ti,c,t,o,pp) values ('orderlist','订单列表',2,'ORDERS',1,0)",
				"insert into ELEMENT (u,eid,n,c,b,o) values ('orderlist','id','编号',1,1,1)",
				"insert into ELEMENT (u,eid,n,c,b,o) values ('orderlist','amt','金额',1,1,2)",
				"insert into UNIT (u,ti,c,o,pid,pp) values ('orderpage','订单',1,2,'',1)",
				"insert into ELEMENT (u,eid,c,r,b,o) values ('orderpage','orderlist',80,'orderlist',1,1)",
				"insert into ENUMCONFIG (enumid,enumn,dm,o) values ('state','状态',1,1)",
				"insert into ENUM (enumid,id,name,v) values ('state',1,'新',1)",
				"insert into ENUM (enumid,id,name,v) values ('state',2,'旧',1)",
				// a form of the app domain over a table of its data source
				"insert into T (t,tl) values ('ITEMS','物品')",
				"insert into C (t,c,cl,dt,pk,v,o) values ('ITEMS','id','编号',12,1,1,1)",
				"insert into C (t,c,cl,dt,l,v,o) values ('ITEMS','name','名称',2,40,1,2)",
				"insert into UNIT (u,ti,c,t,pp) values ('item','物品',1,'ITEMS',0)",
				"insert into ELEMENT (u,eid,n,c,b,o,vv) values ('item','id','编号',1,1,1,'1')",
				"insert into ELEMENT (u,eid,n,c,b,o,vr) values ('item','name','名称',1,1,2,1)",
				"insert into ELEMENT (u,eid,n,c,b,o,a,ac,asm) values ('item','save','保存',41,0,1,1,'ITEMS,item;','saved')",
				"insert into ELEMENT (u,eid,n,c,b,o,a,aa,ac) values ('item','fail','失败',41,0,2,1,'com.ixrevo.dev.DomainAction','ITEMS,item;')" };
		TestHome.execute(app, sql);
		// The ITEMS table is created in the data source itself, so the item form's save has a
		// table to write to.
		DBFactory.getDB("shop").execute("create table ITEMS (id integer primary key, name varchar(40))", new String[0],
				new int[0]);
	}


	@Test
	void consoleShowsTheComponentTreeOfTheChosenDomain() throws Exception
	{
		TestHome.Browser browser = new TestHome.Browser();
		// Each heading reads count/children from the seed. 表 2/4 is ORDERS and ITEMS with their
		// four columns, and 单元 3/7 is the three units with their seven elements. 枚举 1/2 is the
		// state enumeration with two items, and sales 1/2 is the one table in that group with its
		// two columns.
		String page = browser.get("/dev/console.do?component.domain=shop&component.labelrule=12");
		assertTrue(page.contains("id=\"unit_bar\""), page);
		assertTrue(page.contains("<option value=\"shop\" selected=\"selected\">shop</option>"), page);
		assertTrue(page.contains("表 2/4<"), page);
		assertTrue(page.contains("sales 销售 1/2<"), page);
		assertTrue(page.contains(">1 ORDERS 订单 2</a>"), page);
		assertTrue(page.contains("href=\"/dev/table.do?m=e&amp;tablename=ORDERS\""), page);
		assertTrue(page.contains("单元 3/7<"), page);
		assertTrue(page.contains(">0 orderpage 订单 1</a>"), page);
		assertTrue(page.contains("<img src=\"/domain/dev/u/u111"), page);
		assertTrue(page.contains("枚举 1/2<"), page);
		assertTrue(page.contains(">0 state 状态 2</a>"), page);
		// No chart rows are seeded, so the chart heading shows 0 with no child count.
		assertTrue(page.contains("统计图 0<"), page);

		// the session keeps the choice; a system domain shows its language only
		assertTrue(browser.get("/dev/console.do").contains("sales 销售 1/2<"));
		// Choosing dev replaces the session's choice; that page shows the language entry and no
		// table heading.
		page = browser.get("/dev/console.do?component.domain=dev&component.labelrule=2");
		assertTrue(page.contains("多语言"), page);
		assertFalse(page.contains("表 "), page);
	}


	@Test
	void postedFormIsSavedThroughItsCommand() throws Exception
	{
		TestHome.Browser browser = new TestHome.Browser();
		// An empty item.id.k under the add mode m=a makes this post an insert of row 7.
		String page = browser.post("/shop/item/save.do", "_url", "/shop/item.do?m=a", "item.id", "7", "item.name", "锤子",
				"item.id.k", "");
		assertTrue(page.contains("saved"), page);
		DB ds = DBFactory.getDB("shop");
		assertEquals("锤子", ds.query("select name from ITEMS where id=7").getRow(0).get("name"));

		// This time the key 7 is sent, so the test expects the row to be changed rather than a
		// second one added, leaving one row in ITEMS.
		browser.post("/shop/item/save.do", "_url", "/shop/item.do", "item.id", "7", "item.name", "钳子", "item.id.k", "7");
		assertEquals("钳子", ds.query("select name from ITEMS where id=7").getRow(0).get("name"));
		assertEquals(1, ds.query("select * from ITEMS").size());
	}


	@Test
	void validatorErrorShowsThePageInsteadOfSaving() throws Exception
	{
		TestHome.Browser browser = new TestHome.Browser();
		// x8 fails the id element's check and the empty name fails the name check. The page comes
		// back with both messages and the typed id still in its field.
		String page = browser.post("/shop/item/save.do", "_url", "/shop/item.do?m=a", "item.id", "x8", "item.name", "",
				"item.id.k", "");
		assertTrue(page.contains("编号格式不正确"), page);
		assertTrue(page.contains("名称不能为空"), page);
		assertTrue(page.contains("name=\"item.id\" value=\"x8\""), page);
		// HTML markup in the name is refused as well, so neither 8 nor 9 reaches ITEMS.
		page = browser.post("/shop/item/save.do", "_url", "/shop/item.do?m=a", "item.id", "9", "item.name", "<b>x</b>",
				"item.id.k", "");
		assertTrue(page.contains("名称不能含有HTML标记"), page);
		assertEquals(0, DBFactory.getDB("shop").query("select * from ITEMS where id in (8,9)").size());
	}


	@Test
	void failedActionShowsItsMessage() throws Exception
	{
		// The fail element names com.ixrevo.dev.DomainAction as its action class. The test expects
		// that message inside an error div, and no row 5.
		String page = new TestHome.Browser().post("/shop/item/fail.do", "_url", "/shop/item.do?m=a", "item.id", "5",
				"item.name", "n", "item.id.k", "");
		assertTrue(page.contains("<div class=\"error\">会话已超时，请重新选择域！</div>"), page);
		assertEquals(0, DBFactory.getDB("shop").query("select * from ITEMS where id=5").size());
	}
}
