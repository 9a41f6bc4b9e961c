/*
 * Checks chart definitions through the console's chart screens and the images served by /chart, on
 * domain D. seed() gives it a SALES table in its data source and a sales unit whose query reads
 * that table. The board unit holds an element pointing at the chart id salesbar, the reference
 * that rename and delete must follow. Each test logs in its own users, and save() posts the edit
 * form of either chart form, jfc or fcf, given as u.
 */
package com.ixrevo.dev.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevo.TestHome;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.jdbc.util.DBHelper;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.http.HttpResponse;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Charts of a domain defined, deleted and previewed through the console's screens and "/chart".
 */
public class ChartTest
{
	private static final String D = "i6chart";

	private static DB db;


	@BeforeAll
	static void seed() throws Exception
	{
		TestHome.domain(D);
		db = DBHelper.getDomainDB(D);
		// board's element names salesbar in r before any chart of that id exists.
		String[] sql = { "insert into UNIT (u,c,dm,de) values ('sales',2,1,'select region,y1,y2 from SALES')",
				"insert into UNIT (u,c) values ('board',1)",
				"insert into ELEMENT (u,eid,c,r,b,o) values ('board','bar',87,'salesbar',1,1)",
				"insert into CGROUP (gid,t,n,o) values ('g5',5,'销售',1)" };
		TestHome.execute(db, sql);
		DB ds = DBFactory.getDB(D);
		String[] data = { "create table SALES (region varchar(20), y1 integer, y2 integer)",
				"insert into SALES values ('东',3,4)", "insert into SALES values ('西',5,2)" };
		TestHome.execute(ds, data);
	}


	private static TestHome.Browser browser(String login) throws Exception
	{
		TestHome.Browser browser = new TestHome.Browser();
		browser.get("/dev/console.do?component.domain=" + D + "&_login=" + login);
		return browser;
	}


	/**
	 * Field names carry the form u as their prefix, as the form posts them. d is sent padded with
	 * spaces and is expected back trimmed as sales, and an empty oldId makes a new chart.
	 */
	private static String save(TestHome.Browser b, String u, String id, String oldId, String type, String lock)
			throws Exception
	{
		return b.post("/dev/" + u + "/save.do", "_url", "/dev/chart.do?m=e", "chart.u", u, u + ".cid", id, u + ".cid.k",
				oldId, u + ".n", "销售", u + ".t", type, u + ".d", " sales ", u + ".l", lock, u + ".oldlock", "0");
	}


	private static BufferedImage image(TestHome.Browser b, String chartId) throws Exception
	{
		// Any status other than 200 gives null, so an unknown chart is reported as null instead of
		// being handed to ImageIO.
		HttpResponse<InputStream> r = b.getStream("/chart?domain=" + D + "&chartid=" + chartId);
		return r.statusCode() == 200 ? ImageIO.read(r.body()) : null;
	}


	@Test
	void chartIsDefinedCopiedRenamedAndDeleted() throws Exception
	{
		TestHome.Browser a = browser("ann");
		// The jfc form lists its own types and none of the fcf ones, preselects the group given in
		// groupid, and shows no preview before the chart is saved.
		String page = a.get("/dev/chart.do?m=a&u=jfc&groupid=g5");
		assertTrue(page.contains("<option value=\"1\">饼图</option>") && !page.contains("pie2d"), page);
		assertTrue(page.contains("<option value=\"g5\" selected=\"selected\">g5 - 销售</option>"), page);
		assertFalse(page.contains("id=\"preview\""), page);
		assertTrue(a.get("/dev/chart.do?m=a&u=fcf").contains("<option value=\"pie2d\">饼图(FCF)</option>"));

		// ' Sales Bar' is stored as salesbar (trimmed, lower-cased, space removed), as the query
		// on cid below shows.
		page = save(a, "jfc", " Sales Bar", "", "2", "0");
		assertTrue(page.contains("保存成功！") && page.contains("refreshTree();"), page);
		assertEquals("sales", db.query("select d from CHART where cid='salesbar'").getRow(0).get("d"));
		assertTrue(page.contains("preview('../chart?domain=" + D + "&chartid=salesbar');"), page);
		assertTrue(page.contains("<div id=\"preview\"></div>") && page.contains("name=\"jfc.cid\""), page);

		page = a.get("/dev/chart.do?m=a&u=jfc&src=salesbar");
		assertTrue(page.contains("name=\"jfc.cid\" value=\"\"") && page.contains("value=\"销售\""), page);

		// Renaming salesbar to bar updates board's element, whose page then links the image under
		// the new id.
		page = save(a, "jfc", "bar", "salesbar", "2", "0");
		assertEquals("bar", db.query("select r from ELEMENT where u='board'").getRow(0).get("r"));
		assertTrue(a.get("/" + D + "/board.do").contains("<img class=\"chart\" src=\"/chart?domain=" + D
				+ "&amp;chartid=bar\"/>"));

		// Delete nulls the element's r, and a second delete reports that the object does not
		// exist.
		page = a.post("/dev/component/delchart.do?chartid=bar", "_url", "/dev/console.do");
		assertTrue(page.contains("删除成功！"), page);
		assertEquals(0, db.query("select * from CHART where cid='bar'").size());
		assertNull(db.query("select r from ELEMENT where u='board'").getRow(0).get("r"));
		page = a.post("/dev/component/delchart.do?chartid=bar", "_url", "/dev/console.do");
		assertTrue(page.contains("对象不存在！"), page);
	}


	@Test
	void chartImageIsDrawnFromItsData() throws Exception
	{
		TestHome.Browser a = browser("amy"), b = browser("bob");
		// amy saves pie locked (l=1), and bob's later save and delete are expected to be refused.
		save(a, "jfc", "pie", "", "1", "1");
		BufferedImage image = image(a, "pie");
		// The drawn image is 500 by 300, and an unknown id gives no image.
		assertEquals(500, image.getWidth());
		assertEquals(300, image.getHeight());
		assertNull(image(a, "nosuch"));
		String page = a.get("/dev/chartpreview.do?chartid=pie");
		assertTrue(page.contains("<img src=\"/chart?domain=" + D + "&amp;chartid=pie\""), page);
		// An id holding & is passed encoded and comes back still encoded inside the HTML-escaped
		// link.
		assertTrue(a.get("/dev/chartpreview.do?chartid=a%26b").contains("&amp;chartid=a%26b\""));

		// locked, the chart keeps others from saving and deleting it
		page = b.get("/dev/chart.do?m=e&chartid=pie");
		assertTrue(page.contains("(by amy)") && !page.contains("/dev/jfc/save.do"), page);
		assertTrue(b.post("/dev/component/delchart.do?chartid=pie", "_url", "/dev/console.do").contains("对象已锁定！"));

		// a FusionCharts type shows the fcf form, its image drawn in place of the Flash chart
		a.post("/dev/fcf/save.do", "_url", "/dev/chart.do?m=e", "chart.u", "fcf", "fcf.cid", "pie", "fcf.cid.k", "pie",
				"fcf.t", "column2d", "fcf.l", "1");
		// After amy resaves pie through fcf as column2d, the edit page shows the fcf form and an
		// img from /chart instead of a preview script. The image served is still 500 wide.
		page = a.get("/dev/chart.do?m=e&chartid=pie");
		assertTrue(page.contains("id=\"unit_fcffont\"") && page.contains("name=\"fcf.t\""), page);
		assertTrue(page.contains("<img class=\"chart\" src=\"/chart?domain=" + D + "&amp;chartid=pie\"/>"), page);
		assertFalse(page.contains("preview('"), page);
		assertEquals(500, image(a, "pie").getWidth());
	}
}
