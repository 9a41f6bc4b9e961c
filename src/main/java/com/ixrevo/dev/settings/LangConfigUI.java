/*
 * Adjusts the language configuration list: rows that are not enabled get the invalid style. Rows
 * mapped to one of the four built-in columns v00 to v03 get read-only code, name and mapping
 * fields plus a disabled selection box.
 */
package com.ixrevo.dev.settings;

import com.ixrevo.Element;
import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;
import com.ixrevo.view.element.ElementComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * 语言配置界面
 */
public class LangConfigUI implements UnitInterceptor {

	private static final String CSS_INVALID = "invalid";
	
	private static List<String> systemLangs = new ArrayList<String>();
	static {
		systemLangs.add("v00");
		systemLangs.add("v01");
		systemLangs.add("v02");
		systemLangs.add("v03");
	}
	
	public String intercept(ActionContext ac, Unit unit) throws Exception {
		Element langCode = unit.getElement("langcode");
		Element langName = unit.getElement("langname");
		Element mapping = unit.getElement("mapping");
		
		MapList data = unit.getData();
		if (!Checker.isEmpty(data)) {
			for (int i = 0; i < data.size(); i++) {
				Row row = data.getRow(i);
				// Any enabled value other than "1", including a missing one, counts as disabled.
				if (!"1".equals(row.get("enabled"))) {
					unit.setRowCss(i, CSS_INVALID); // 标记未启用的语言
				}
				
				// Locking these rows keeps the built-in mappings from being edited or selected in
				// the list.
				if (systemLangs.contains(row.get("mapping"))) {
					langCode.setShowMode(i, ElementComponent.READONLY);
					langName.setShowMode(i, ElementComponent.READONLY);
					mapping.setShowMode(i, ElementComponent.READONLY);
					
					unit.setListSelectAttribute(i, "disabled=\"disabled\"");
				}
			}
		}
		
		return unit.write(ac);
	}

}
