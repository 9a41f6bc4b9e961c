/*
 * Builds the father-table screens without a page1. The query and list units are created with a
 * null page argument and 1, and the navigation URLs address those units directly by id. Query
 * leads to the list unit, clear reloads the query unit and the list's back button returns to it.
 * New, scan and edit lead to the form unit on page2. getUnits lists five ids and has no page1
 * entry.
 */
package com.ixrevo.dev.wizard;

import com.ixrevo.dev.wizard.element.ABackButton;
import com.ixrevo.dev.wizard.element.AClearButton;
import com.ixrevo.dev.wizard.element.ADeleteActionButton;
import com.ixrevo.dev.wizard.element.AEditLink;
import com.ixrevo.dev.wizard.element.ANewButton;
import com.ixrevo.dev.wizard.element.AQueryButton;
import com.ixrevo.dev.wizard.element.ASaveActionButton;
import com.ixrevo.dev.wizard.element.AScanLink;
import com.ixrevo.dev.wizard.unit.AFormUnit;
import com.ixrevo.dev.wizard.unit.AListUnit;
import com.ixrevo.dev.wizard.unit.AQueryUnit;

import java.util.List;

public class TwoTableSuiteProcessor2 extends TwoTableSuiteProcessor
{

	@Override
	protected String[][] getUnits()
	{
		return new String[][] { { queryUnitId, "queryunitid" }, { listUnitId, "listunitid" }, { page2Id, "page2id" },
				{ formUnitId, "formunitid" }, { sonListUnitId, "sonlistunitid" } };
	}

	@Override
	protected void createFatherTableUnits() throws Exception
	{
		// There is no page argument here, so this unit is reached through its own id, the address
		// the clear and back buttons use.
		AQueryUnit.create(db, groupId, queryUnitId, queryUnitName, 1, null);
		List<String> elements = Table2Unit.create(db, queryUnitId, fatherTableName, 3, null);
		AQueryButton.create(db, ac, queryUnitId, WizardUtil.getUrl(domain, listUnitId, "s"), elements);
		// Clear targets the query unit itself rather than the list, so resetting stays on the
		// query screen.
		AClearButton.create(db, ac, queryUnitId, WizardUtil.getUrl(domain, queryUnitId, null), elements);

		AListUnit.create(db, domain, groupId, listUnitId, listUnitName, fatherTableName, queryUnitId, null, true, 1,
				true, null);

		elements = Table2Unit.create(db, listUnitId, fatherTableName, 2, null);
		// The list unit gets a back button to the query unit because the two are not on a shared
		// page.
		ABackButton.create(db, ac, listUnitId, WizardUtil.getUrl(domain, queryUnitId, null), elements);
		ANewButton.create(db, ac, listUnitId, elements, WizardUtil.getNewUrl(domain, page2Id));

		String command = WizardUtil.getFatherSonDeleteCommand(fatherTableName, listUnitId, sonTableName, linkedFields);
		// After a delete, the user is redirected to the list unit's own URL instead of a page.
		ADeleteActionButton.create(db, ac, domain, 2, listUnitId, fatherTableName, command, WizardUtil.getUrl(domain,
				listUnitId, "s"), elements);

		AScanLink.create(db, ac, domain, listUnitId, page2Id, formUnitId, fatherTableName, elements);
		AEditLink.create(db, ac, domain, listUnitId, page2Id, formUnitId, fatherTableName, elements);

		// The form unit is still created for page2 with 0, matching the page2Id that the new, scan
		// and edit links use.
		AFormUnit.create(db, domain, groupId, formUnitId, formUnitName, fatherTableName, 0, page2Id);

		elements = Table2Unit.create(db, formUnitId, fatherTableName, 1, null);
		// Back returns to the list unit's URL rather than to a page.
		ABackButton.create(db, ac, formUnitId, WizardUtil.getUrl(domain, listUnitId, "s"), elements);

		ASaveActionButton.create(db, ac, formUnitId, fatherTableName, WizardUtil.getUrl(domain, page2Id, "e"),
				elements, sonListUnitId, sonTableName, son2FatherFields);
	}

}
