/*
 * Builds father-table screens that start at the list unit; this class creates no query unit and no
 * page1, and getUnits lists four ids. The list's element list drives the new, delete, scan and
 * edit controls. The form unit on page2 gets back and save buttons. Back returns to the list unit,
 * and save forwards to page2 together with the son list unit, son table and son-to-father fields.
 */
package com.ixrevo.dev.wizard;

import com.ixrevo.dev.wizard.element.ABackButton;
import com.ixrevo.dev.wizard.element.ADeleteActionButton;
import com.ixrevo.dev.wizard.element.AEditLink;
import com.ixrevo.dev.wizard.element.ANewButton;
import com.ixrevo.dev.wizard.element.ASaveActionButton;
import com.ixrevo.dev.wizard.element.AScanLink;
import com.ixrevo.dev.wizard.unit.AFormUnit;
import com.ixrevo.dev.wizard.unit.AListUnit;

import java.util.List;

public class TwoTableSuiteProcessor3 extends TwoTableSuiteProcessor
{

	@Override
	protected String[][] getUnits()
	{
		return new String[][]{ { listUnitId, "listunitid" }, { page2Id, "page2id" },
				{ formUnitId, "formunitid" }, { sonListUnitId, "sonlistunitid" } };
	}

	@Override
	protected void createFatherTableUnits() throws Exception
	{
		// Null page with 1, so the list is addressed by its own id, as the delete redirect and the
		// form's back button expect.
		AListUnit.create(db, domain, groupId, listUnitId, listUnitName, fatherTableName, queryUnitId, null, true, 1,
				true, null);

		List<String> elements = Table2Unit.create(db, listUnitId, fatherTableName, 2, null);
		ANewButton.create(db, ac, listUnitId, elements, WizardUtil.getNewUrl(domain, page2Id));

		// The delete command has the form father(son:linkedFields),listUnitId.
		String command = WizardUtil.getFatherSonDeleteCommand(fatherTableName, listUnitId, sonTableName, linkedFields);
		ADeleteActionButton.create(db, ac, domain, 2, listUnitId, fatherTableName, command, WizardUtil.getUrl(domain,
				listUnitId, "s"), elements);

		AScanLink.create(db, ac, domain, listUnitId, page2Id, formUnitId, fatherTableName, elements);
		AEditLink.create(db, ac, domain, listUnitId, page2Id, formUnitId, fatherTableName, elements);

		AFormUnit.create(db, domain, groupId, formUnitId, formUnitName, fatherTableName, 0, page2Id);

		// elements now holds the form unit's elements, which the back and save buttons share.
		elements = Table2Unit.create(db, formUnitId, fatherTableName, 1, null);
		ABackButton.create(db, ac, formUnitId, WizardUtil.getUrl(domain, listUnitId, "s"), elements);
		String forward = WizardUtil.getUrl(domain, page2Id, "e");
		ASaveActionButton.create(db, ac, formUnitId, fatherTableName, forward, elements, sonListUnitId, sonTableName,
				son2FatherFields);
	}

}
