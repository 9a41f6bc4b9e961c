/*
 * Builds a single list unit over the table, with its add, remove and save buttons, and creates no
 * page: AListUnit gets null as its last argument, and the save URL is built from listUnitId
 * instead of a page id.
 */
package com.ixrevo.dev.wizard;

import com.ixrevo.dev.wizard.element.AAddButton;
import com.ixrevo.dev.wizard.element.ARemoveButton;
import com.ixrevo.dev.wizard.element.ASaveActionButton;
import com.ixrevo.dev.wizard.unit.AListUnit;

import java.util.List;

public class OneTableSuiteProcessor5 extends OneTableSuiteProcessor {
	@Override
	protected void createUnits() throws Exception {
		AListUnit.create(db, domain, groupId, listUnitId, listUnitName,
				tableName, queryUnitId, null, true, 1, false, null);
		// Type 2 keeps file columns in the list elements.
		List<String> elements = Table2Unit.create(db, listUnitId, tableName, 2,
				null);
		AAddButton.create(db, ac, listUnitId, elements);
		ARemoveButton.create(db, ac, listUnitId, elements);
		ASaveActionButton.create(db, ac, listUnitId, tableName, WizardUtil
				.getUrl(domain,  listUnitId, "e"), elements, null, null, null);
	}

	@Override
	protected String[][] getUnits() {
		return new String[][] { new String[] { listUnitId,
				"listunitid" } };
	}
}
