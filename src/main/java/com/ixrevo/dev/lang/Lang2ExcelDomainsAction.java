/*
 * Exports LANG rows from every domain that AlterableDomainsMapListFactory lists into one sheet.
 * config puts a domain column "d" first, drops the type column, and appends each domain's rows
 * tagged with their domain. Rows whose type is "1" are filled rose through one style built on
 * first use.
 */
package com.ixrevo.dev.lang;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.component.AlterableDomainsMapListFactory;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.action.Unit2ExcelAction;
import com.ixrevo.view.element.ElementComponent;
import com.ixrevo.view.element.component.TextFieldElement;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;

public class Lang2ExcelDomainsAction extends Unit2ExcelAction {

	private static final String			SQL			= "select * from LANG";

	private final static String			DOMAIN_ID	= "d";

	/**
	 * Built on first need and then reused, so every flagged cell shares one style instead of
	 * creating a new one each time.
	 */
	private HSSFCellStyle flagStyle = null;

	protected void config(ActionContext ac) throws Exception {
		super.config(ac);

		ElementComponent domainElement = new TextFieldElement();
		domainElement.setId(DOMAIN_ID);
		domainElement.setName("域");
		elements.add(0, domainElement);
		// Only the first element with id "type" is removed; breaking right after remove also
		// avoids stepping past the shifted next element.
		for (int i = 0; i < elements.size(); i++) {
			if ("type".equals(elements.get(i).getId())) {
				elements.remove(i);
				break;
			}
		}

		MapList result = new MapList();

		MapList domains = new AlterableDomainsMapListFactory().getMapList(ac);
		for (int i = 0; i < domains.size(); i++) {
			String domain = domains.getRow(i).get("value");
			DB db = DBHelper.getDomainDB(domain);
			MapList domainData = db.query(SQL);
			// Tagging happens per domain before merging, so each row keeps the domain it was read
			// from in column d.
			setDomain(domainData, domain);
			result.add(domainData);
		}

		data = result;
	}

	protected HSSFCellStyle getCellStyle(HSSFCellStyle defaultStyle, HSSFWorkbook wb, String elementId, Row dataRow) {
		// The type column is left out of the sheet but is still in each row read by select *, so
		// it can choose the colour.
		if ("1".equals(dataRow.get("type"))) {
			if(flagStyle == null) {
				flagStyle = createDefaultDataStyle(wb);
				flagStyle.setFillForegroundColor(IndexedColors.ROSE.getIndex());
				flagStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
			}
			return flagStyle;
		} else {
			return defaultStyle;
		}
	}

	private void setDomain(MapList domainData, String domain) {
		for (int i = 0; i < domainData.size(); i++) {
			domainData.put(i, DOMAIN_ID, domain);
		}
	}
}
