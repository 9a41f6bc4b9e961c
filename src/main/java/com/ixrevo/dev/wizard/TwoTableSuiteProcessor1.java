/*
 * Builds the father-table screens of a two-table suite around a page1 that this class creates. The
 * query and list units are placed on page1, and a form unit is created for page2. Each
 * Table2Unit.create call returns an element list that is passed to every button or link created
 * for that unit. getUnits pairs the six generated ids with lowercase keys. The save button also
 * receives the son list unit, the son table and the son-to-father fields.
 */
package com.ixrevo.dev.wizard;

import com.ixrevo.dev.wizard.element.ABackButton;
import com.ixrevo.dev.wizard.element.AClearButton;
import com.ixrevo.dev.wizard.element.ADeleteActionButton;
import com.ixrevo.dev.wizard.element.AEUnit;
import com.ixrevo.dev.wizard.element.AEditLink;
import com.ixrevo.dev.wizard.element.ANewButton;
import com.ixrevo.dev.wizard.element.AQueryButton;
import com.ixrevo.dev.wizard.element.ASaveActionButton;
import com.ixrevo.dev.wizard.element.AScanLink;
import com.ixrevo.dev.wizard.unit.AFormUnit;
import com.ixrevo.dev.wizard.unit.AListUnit;
import com.ixrevo.dev.wizard.unit.APage;
import com.ixrevo.dev.wizard.unit.AQueryUnit;

import java.util.List;

public class TwoTableSuiteProcessor1 extends TwoTableSuiteProcessor
{

	@Override
	protected String[][] getUnits()
	{
		// Page1 is listed here because this class creates that page itself in
		// createFatherTableUnits.
		return new String[][] { { page1Id, "page1id" }, { queryUnitId, "queryunitid" }, { listUnitId, "listunitid" },
		{ page2Id, "page2id" }, { formUnitId, "formunitid" }, { sonListUnitId, "sonlistunitid" } };
	}

	@Override
	protected void createFatherTableUnits() throws Exception
	{
		// The page record is written first, so the two AEUnit placements and the query unit can
		// refer to page1Id.
		APage.create(db, groupId, page1Id, page1Name);
		AEUnit.create(db, page1Id, queryUnitId, 11, true);
		AEUnit.create(db, page1Id, listUnitId, 21, false);
		AQueryUnit.create(db, groupId, queryUnitId, queryUnitName, 0, page1Id);

		// The query unit's element list is shared by the query and clear buttons, and both point
		// back at page1.
		List<String> elements = Table2Unit.create(db, queryUnitId, fatherTableName, 3, null);
		AQueryButton.create(db, ac, queryUnitId, WizardUtil.getUrl(domain, page1Id, "s"), elements);
		AClearButton.create(db, ac, queryUnitId, WizardUtil.getUrl(domain, page1Id, "s"), elements);

		AListUnit.create(db, domain, groupId, listUnitId, listUnitName, fatherTableName, queryUnitId, null, true, 0,
				true, page1Id);

		// elements is reassigned here and now holds the list unit's elements, which the new,
		// delete, scan and edit controls all receive.
		elements = Table2Unit.create(db, listUnitId, fatherTableName, 2, null);
		ANewButton.create(db, ac, listUnitId, elements, WizardUtil.getNewUrl(domain, page2Id));

		// For father "order", son "item", linkedFields "id" and list unit "ol", the command is
		// "order(item:id),ol".
		String command = WizardUtil.getFatherSonDeleteCommand(fatherTableName, listUnitId, sonTableName, linkedFields);
		ADeleteActionButton.create(db, ac, domain, 2, listUnitId, fatherTableName, command, WizardUtil.getUrl(domain,
				page1Id, "s"), elements);

		// Scan and edit both target formUnitId on page2, so the form unit created below has to use
		// the same id.
		AScanLink.create(db, ac, domain, listUnitId, page2Id, formUnitId, fatherTableName, elements);
		AEditLink.create(db, ac, domain, listUnitId, page2Id, formUnitId, fatherTableName, elements);

		AFormUnit.create(db, domain, groupId, formUnitId, formUnitName, fatherTableName, 0, page2Id);

		// This third reassignment holds the form unit's elements. Back returns to page1, and save
		// forwards to page2.
		elements = Table2Unit.create(db, formUnitId, fatherTableName, 1, null);
		ABackButton.create(db, ac, formUnitId, WizardUtil.getUrl(domain, page1Id, "s"), elements);
		String forward = WizardUtil.getUrl(domain, page2Id, "e");
		ASaveActionButton.create(db, ac, formUnitId, fatherTableName, forward, elements, sonListUnitId, sonTableName,
				son2FatherFields);
	}

}
