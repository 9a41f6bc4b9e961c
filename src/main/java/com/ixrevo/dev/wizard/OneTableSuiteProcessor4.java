/*
 * Builds a one-table page that holds a query unit and a list unit over the same table, using
 * fields inherited from OneTableSuiteProcessor (db, ac, domain, the table name and the entered
 * ids). createUnits creates page1 first, places both units on it, and then creates each unit with
 * its element rows from Table2Unit and its buttons. Each button call gets the element ids that
 * Table2Unit returned for its unit, so Table2Unit must run before that unit's buttons.
 */
package com.ixrevo.dev.wizard;

import com.ixrevo.dev.wizard.element.AAddButton;
import com.ixrevo.dev.wizard.element.AClearButton;
import com.ixrevo.dev.wizard.element.AEUnit;
import com.ixrevo.dev.wizard.element.AQueryButton;
import com.ixrevo.dev.wizard.element.ARemoveButton;
import com.ixrevo.dev.wizard.element.ASaveActionButton;
import com.ixrevo.dev.wizard.unit.AListUnit;
import com.ixrevo.dev.wizard.unit.APage;
import com.ixrevo.dev.wizard.unit.AQueryUnit;

import java.util.List;

public class OneTableSuiteProcessor4 extends OneTableSuiteProcessor {
	@Override
	protected void createUnits() throws Exception {
		APage.create(db, groupId, page1Id, page1Name);
		AEUnit.create(db, page1Id, queryUnitId, 11,
				true);
		AEUnit.create(db, page1Id, listUnitId, 21, false);
		AQueryUnit.create(db, groupId, queryUnitId, queryUnitName, 0, page1Id);
		// Type 3 makes Table2Unit skip file columns and leave "vr" unset for the query elements.
		List<String> elements = Table2Unit.create(db, queryUnitId, tableName, 3,
				null);
		AQueryButton.create(db, ac, queryUnitId, WizardUtil.getUrl(domain,
				page1Id, "e"), elements);
		AClearButton.create(db, ac, queryUnitId, WizardUtil.getUrl(domain,
				page1Id, "e"), elements);
		AListUnit.create(db, domain, groupId, listUnitId, listUnitName,
				tableName, queryUnitId, null, true, 0, true, page1Id);
		elements = Table2Unit.create(db, listUnitId, tableName, 2, null);
		AAddButton.create(db, ac, listUnitId, elements);
		ARemoveButton.create(db, ac, listUnitId, elements);
		ASaveActionButton.create(db, ac, listUnitId, tableName, WizardUtil
				.getUrl(domain, page1Id, "e"), elements, null, null, null);
	}

	@Override
	protected String[][] getUnits() {
		return new String[][] {
				new String[] { page1Id, "page1id" },
				new String[] { queryUnitId, "queryunitid" },
				new String[] { listUnitId, "listunitid" } };
	}
}
