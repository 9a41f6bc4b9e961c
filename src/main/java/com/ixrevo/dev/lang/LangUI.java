/*
 * Builds the language list screen: intercept fills the unit from getData when it has no data yet,
 * removes creation and removal and makes the id and v00 columns read-only for system domains, and
 * gives rows whose type is "1" the mark style. getData reads the LANG table of the console's
 * current domain, either whole or filtered and ordered by the dev lang.query settings. When
 * column-based languages are enabled and a table is chosen in the query form, it keeps only
 * entries referenced by that table's columns.
 */
package com.ixrevo.dev.lang;

import com.ixrevo.IxreVo;
import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.framework.config.DevConfig;
import com.ixrevo.framework.config.Domains;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.QueryParameters;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;
import com.ixrevo.util.StringUtil;
import com.ixrevo.view.element.ElementComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * 语言管理界面
 */
public class LangUI implements UnitInterceptor {

	private static final String SQL = "select * from LANG";
	private static final String COLUMNS = "select cl from C where t=?";
	
	public String intercept(ActionContext ac, Unit unit) throws Exception {
		unit.setShowMode("e");
		MapList data = unit.getData();
		if (data == null) {
			data = getData(ac, false);
			unit.setData(data);
		}
		
		String domain = ConsoleDomainUtil.getDomain(ac);
		if (Domains.isSystemDomain(domain)) {
			unit.removeElement("create");
			unit.removeElement("add");
			unit.removeElement("remove");
			
			unit.getElement("id").setShowMode(ElementComponent.READONLY);
			unit.getElement("v00").setShowMode(ElementComponent.READONLY);
		}
		
		if (!Checker.isEmpty(data)) {
			for (int i = 0; i < data.size(); i++) {
				Row row = data.getRow(i);
				String type = row.get("type");
				if ("1".equals(type)) {
					unit.setRowCss(i, "mark");
				}
			}
		}
		
		return unit.write(ac);
	}

	/**
	 * 查询语言数据，all为true时返回全部语言
	 */
	public static MapList getData(ActionContext ac, boolean all) throws Exception {
		String domain = ConsoleDomainUtil.getDomain(ac);
		DB db = DBHelper.getDomainDB(domain);
		if (all) {
			return db.query(SQL);
		}
		String sql = IxreVo.addWhereAndOrderBy(ac, db, SQL, "dev", "lang.query", "LANG", null);
		QueryParameters qp = IxreVo.getQueryParameters(ac, db, sql, "dev", "lang.list");
		MapList data = db.query(sql, qp);
		
		Row row = IxreVo.getQueryRow(ac, "dev", "lang.query");
		String tableName = null;
		if (row != null) {
			tableName = row.get("table");
		}
		if (DevConfig.isSupportColumnBasedLang() && !Checker.isEmpty(tableName)) { // 只搜索字段绑定的语言
			List<String> langs = new ArrayList<String>();
			// Each cl value of the chosen table's columns is searched by StringUtil.find between
			// the prefix and a closing brace; for domain "crm" the prefix is "$L{crm:", for "app"
			// it is "$L{".
			MapList columns = db.query(COLUMNS, tableName, 2);
			String prefix = "$L{" + ("app".equals(domain) ? "" : (domain + ":")); // 前缀
			for (int i = 0; i < columns.size(); i++) {
				langs.add(StringUtil.find(columns.getRow(i).get(0), prefix, "}"));
			}
			
			// Removing a row shifts later rows down one place, so i is stepped back to test the
			// row that moved into slot i.
			for (int i = 0; i < data.size(); i++) {
				if (!langs.contains(data.getRow(i).get("id"))) {
					data.removeRow(i);
					i--;
				}
			}
		}
		
		return data;
	}
	
}
