/*
 * Builds a standalone form unit over the table, with type 1 element rows, a back button given an
 * empty string and a save button whose URL is built from formUnitId; getUnits exposes only
 * formunitid.
 */
package com.ixrevo.dev.wizard;

import com.ixrevo.dev.wizard.element.ABackButton;
import com.ixrevo.dev.wizard.element.ASaveActionButton;
import com.ixrevo.dev.wizard.unit.AFormUnit;

import java.util.List;

public class OneTableSuiteProcessor7 extends OneTableSuiteProcessor {
	@Override
	protected void createUnits() throws Exception {
		AFormUnit.create(db, domain, groupId, formUnitId, formUnitName,
				tableName, 1, null);
		List<String> elements = Table2Unit.create(db, formUnitId, tableName, 1,
				null);
		ABackButton.create(db, ac, formUnitId, "", elements);
		ASaveActionButton.create(db, ac, formUnitId, tableName, WizardUtil
				.getUrl(domain, formUnitId, "e"), elements, null, null, null);
	}

	@Override
	protected String[][] getUnits() {
		return new String[][] { new String[] { formUnitId,
				"formunitid" } };
	}
}
