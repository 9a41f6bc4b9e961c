/*
 * Exercises the console's settings screens in domain set9: system information, the languages in
 * CONFIGLANG, console settings in DEVCONFIG, application settings in APPCONFIG and domain
 * creation. Each test opens the console with the domain selected and posts forms as a browser
 * would. Tests that change system-wide rows or files put them back in finally and reload the
 * matching config class, so the other tests keep the shipped settings.
 */
package com.ixrevo.dev.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevo.Path;
import com.ixrevo.TestHome;
import com.ixrevo.framework.config.AppConfig;
import com.ixrevo.framework.config.DevConfig;
import com.ixrevo.framework.config.LocaleConfig;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * System information, languages, console and application settings, new domains, views.
 */
public class SettingsTest
{
	private static final String D = "set9";

	/**
	 * Four values per language: code, name, mapping column and enabled flag. saveLangs posts them
	 * as the rows already stored.
	 */
	private static final String[] LANGS = { "zh_CN", "简体中文", "v00", "1", "zh_TW", "繁體中文", "v01", "1", "en", "English",
			"v02", "1", "ja", "日本語", "v03", "0" };


	@BeforeAll
	static void seed() throws Exception
	{
		TestHome.domain(D);
		// ORDERS is the table the console label check finds after the label rule changes.
		DBHelper.getDomainDB(D).execute("insert into T (t,tl,o) values ('ORDERS','订单',1)", new String[0], new int[0]);
	}


	private static TestHome.Browser browser() throws Exception
	{
		TestHome.Browser b = new TestHome.Browser();
		b.get("/dev/console.do?component.domain=" + D);
		return b;
	}


	@Test
	void systemShowsTheProperties() throws Exception
	{
		String page = browser().get("/dev/system.do");
		// The page echoes the JVM's own java.version and os.name properties.
		assertTrue(page.contains("<label>Java 版本</label>" + System.getProperty("java.version")), page);
		assertTrue(page.contains(System.getProperty("os.name")), page);
	}


	/** The shipped languages, then the given rows (code, name, mapping, enabled; no old key). */
	private static String saveLangs(TestHome.Browser b, String... added) throws Exception
	{
		List<String> pairs = new ArrayList<String>(List.of("_url", "/dev/langconfig.do"));
		String[] all = new String[LANGS.length + added.length];
		System.arraycopy(LANGS, 0, all, 0, LANGS.length);
		System.arraycopy(added, 0, all, LANGS.length, added.length);
		// Steps through the rows four values at a time. langcode.k repeats the code for shipped
		// rows so they update, and is empty for added rows so they insert. With one added row, all
		// has 20 values and i=16, equal to LANGS.length, is that added row.
		for (int i = 0; i < all.length; i += 4)
			pairs.addAll(List.of("langconfig.langcode", all[i], "langconfig.langcode.k", i < LANGS.length ? all[i] : "",
					"langconfig.langname", all[i + 1], "langconfig.mapping", all[i + 2], "langconfig.enabled", all[i + 3]));
		return b.post("/dev/langconfig/save.do", pairs.toArray(new String[0]));
	}


	@Test
	void languagesAreEditedButSystemOnesStay() throws Exception
	{
		TestHome.Browser b = browser();
		DB sys = DBFactory.getDB();
		try
		{
			String page = b.get("/dev/langconfig.do");
			// The shipped zh_CN code is shown as text with a hidden field, not as an input.
			assertTrue(page.contains("<span class=\"text\">zh_CN</span><input type=\"hidden\" name=\"langconfig.langcode\""),
					page);
			assertTrue(page.contains("disabled=\"disabled\"/></td><td><span class=\"text\">en</span>"), page);
			assertTrue(page.contains("<tr class=\"invalid\">"), page);

			// ko asks for v02, which en already uses, so both the third row (en) and the fifth
			// (ko) are reported and nothing is saved.
			page = saveLangs(b, "ko", "한국어", "v02", "1");
			assertTrue(page.contains("3: 映射列：映射列已被使用"), page);
			assertTrue(page.contains("5: 映射列：映射列已被使用"), page);
			assertEquals(0, sys.query("select * from CONFIGLANG where langcode='ko'").size());

			// v04 is free, so ko is stored and offered by its name as a mapping option. As an
			// added language, its code stays an editable input.
			page = saveLangs(b, "ko", "한국어", "v04", "1");
			assertTrue(page.contains("保存成功！"), page);
			assertEquals("v04", sys.query("select mapping from CONFIGLANG where langcode='ko'").getRow(0).get("mapping"));
			assertTrue(page.contains("<option value=\"v04\">한국어</option>"), page);
			assertTrue(page.contains("<td><input type=\"text\" name=\"langconfig.langcode\" value=\"ko\"/>"), page);
		}
		finally
		{
			// Removes ko and reloads LocaleConfig whatever the outcome.
			sys.execute("delete from CONFIGLANG where langcode='ko'", new String[0], new int[0]);
			LocaleConfig.load();
		}
	}


	private static String updateDevConfig(TestHome.Browser b, String fc, String flag, String clr) throws Exception
	{
		// fc is the form column count and clr the label rule. flag sets lgb, cbl and asv together;
		// the other fields are fixed.
		return b.post("/dev/devconfig/update.do", "_url", "/dev/devconfig.do", "devconfig.id", "1", "devconfig.id.k", "1",
				"devconfig.fc", fc, "devconfig.fcc", "", "devconfig.fub", "1", "devconfig.fwb", "0", "devconfig.fgb", "1",
				"devconfig.qc", "3", "devconfig.qcc", "", "devconfig.qub", "1", "devconfig.qwb", "0", "devconfig.qgb", "0",
				"devconfig.lub", "1", "devconfig.lwb", "0", "devconfig.lgb", flag, "devconfig.sl", "0", "devconfig.cbl", flag,
				"devconfig.asv", flag, "devconfig.clr", clr);
	}


	@Test
	void consoleSettingsTakeEffectAndRestore() throws Exception
	{
		TestHome.Browser b = browser();
		try
		{
			// A non-numeric column count is refused, and the stored count stays at 2.
			assertTrue(updateDevConfig(b, "x", "1", "1").contains("列数格式不正确"));
			assertEquals(2, DevConfig.getFormColumn());

			assertTrue(updateDevConfig(b, "4", "1", "1").contains("保存成功！"));
			// Setting flag to 1 turns on the list grid border and column-based language.
			assertEquals(4, DevConfig.getFormColumn());
			assertEquals(1, DevConfig.getListShowGridBorder());
			assertTrue(DevConfig.isSupportColumnBasedLang());
			// A fresh browser's console already uses the new label rule.
			String page = new TestHome.Browser().get("/dev/console.do?component.domain=" + D);
			assertTrue(page.contains(">0 ORDERS 0</a>"), page);

			// automatic versions: a saved component is written in object mode
			b.post("/dev/enum/save.do", "_url", "/dev/enum.do?m=a", "enum.enumid", "state", "enum.enumid.k", "",
					"enum.enumn", "状态", "enum.dm", "1");
			// One batch folder is written under the version path for enum state, holding a CSV
			// whose name is built from the domain, the batch name and ENUMCONFIG.
			assertEquals(1, DBHelper.getDomainDB(D).query("select * from ENUMCONFIG where enumid='state'").size());
			String[] batches = new File(Path.getVersionPath() + D + "/enum/state").list();
			assertEquals(1, batches.length);
			assertTrue(new File(Path.getVersionPath() + D + "/enum/state/" + batches[0] + "/" + D + ".enum.state.1."
					+ batches[0] + ".ENUMCONFIG.csv").isFile());

			// Restore puts back the defaults: two form columns, label rule 21 and automatic
			// versions off.
			page = b.post("/dev/devconfig/restore.do", "_url", "/dev/devconfig.do");
			assertTrue(page.contains("已恢复默认设置"), page);
			assertTrue(page.contains("name=\"devconfig.fc\" value=\"2\""), page);
			assertEquals("21", DevConfig.getComponentLabelRule());
			assertFalse(DevConfig.isAutoSaveVersion());
		}
		finally
		{
			// Runs even if an assertion failed, so later tests see DEVCONFIG as DevConfig.init
			// leaves it.
			DevConfig.init(DBFactory.getDB(), true);
			DevConfig.load();
		}
	}


	@Test
	void flowChartSettingSwapsBarButtonForLink() throws Exception
	{
		TestHome.Browser b = browser();
		try
		{
			// By default the console has the flow button and the application settings page has no
			// flow link.
			assertTrue(b.get("/dev/console.do").contains("openMain('/dev/flow.do?m=a')"));
			assertFalse(b.get("/dev/appconfig.do").contains("flow.do"));
			// Setting fce to 1 moves the flow chart to a link on the settings page and removes the
			// console button.
			String page = b.post("/dev/appconfig/update.do", "_url", "/dev/appconfig.do", "appconfig.id", "1",
					"appconfig.id.k", "1", "appconfig.ixrevo", "1", "appconfig.fce", "1");
			assertTrue(page.contains("<a href=\"/dev/flow.do?m=a\">流程图</a>"), page);
			assertTrue(page.contains("<option value=\"/dev/console.do\">开发控制台</option>"), page);
			assertFalse(b.get("/dev/console.do").contains("openMain('/dev/flow.do?m=a')"));

			// Restore brings the console button back.
			b.post("/dev/appconfig/restore.do", "_url", "/dev/appconfig.do");
			assertTrue(b.get("/dev/console.do").contains("openMain('/dev/flow.do?m=a')"));
		}
		finally
		{
			// Re-initialises and reloads APPCONFIG even when an assertion failed.
			AppConfig.init(DBFactory.getDB(), true);
			AppConfig.load();
		}
	}


	@Test
	void newDomainIsMadeFromTheTemplate() throws Exception
	{
		TestHome.Browser b = browser();
		File global = new File(Path.getHomePath() + "/global.xml");
		// global.xml is read first because creating a domain adds a domain element to it.
		String saved = FileUtil.readUTF8(global.getPath());
		try
		{
			// Set9New is stored in lower case as set9new, with a database script, a data source
			// pointing at its data folder and an entry in global.xml.
			String page = b.post("/dev/domain/create.do", "_url", "/dev/domain.do", "domain.domain", "Set9New");
			assertTrue(page.contains("域已创建"), page);
			assertTrue(page.contains("<br>set9new<br>"), page);
			String target = Path.getDomainPath("set9new");
			assertTrue(new File(target + "database/set9new.script").isFile());
			assertTrue(FileUtil.read(target + "datasource.xml").contains("/domain/set9new/data/set9new<"));
			assertTrue(FileUtil.readUTF8(global.getPath()).contains("<domain>set9new</domain>"));
			page = b.get("/dev/console.do?component.domain=set9new");
			assertTrue(page.contains("<option value=\"set9new\" selected=\"selected\">set9new</option>"), page);
			// The new domain is selectable in the console and has no tables.
			assertTrue(page.contains("表 0/0"), page);

			// A name that already exists and a name containing ../ are both refused, and nothing
			// is created outside the home folder.
			assertTrue(b.post("/dev/domain/create.do", "_url", "/dev/domain.do", "domain.domain", "set9new").contains(
					"创建域失败：指定域已存在！"));
			assertTrue(b.post("/dev/domain/create.do", "_url", "/dev/domain.do", "domain.domain", "../x").contains(
					"创建域失败：域名称无效！"));
			assertFalse(new File(Path.getHomePath() + "/x").exists());
		}
		finally
		{
			// Puts global.xml back exactly as it was read.
			FileUtil.saveTextFileUTF8(saved, global);
		}
	}
}
