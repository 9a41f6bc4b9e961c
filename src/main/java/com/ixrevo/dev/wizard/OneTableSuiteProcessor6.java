/*
 * Builds a standalone query unit with no page: AQueryUnit gets null for its page, and both buttons
 * get a null URL. Type 3 leaves file columns out of the query elements, and only queryunitid is
 * offered for validation.
 */
package com.ixrevo.dev.wizard;

import com.ixrevo.dev.wizard.element.AClearButton;
import com.ixrevo.dev.wizard.element.AQueryButton;
import com.ixrevo.dev.wizard.unit.AQueryUnit;

import java.util.List;

public class OneTableSuiteProcessor6 extends OneTableSuiteProcessor {
	@Override
	protected void createUnits() throws Exception {
		AQueryUnit.create(db, groupId, queryUnitId, queryUnitName, 1, null);
		List<String> elements = Table2Unit.create(db, queryUnitId, tableName, 3,
				null);
		AQueryButton.create(db, ac, queryUnitId, null, elements);
		AClearButton.create(db, ac, queryUnitId, null, elements);
	}

	@Override
	protected String[][] getUnits() {
		return new String[][] { new String[] { queryUnitId,
				"queryunitid" } };
	}
}
