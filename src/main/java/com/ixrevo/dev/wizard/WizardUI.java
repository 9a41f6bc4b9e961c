/*
 * Fills the wizard screen before writing it. The suite id comes from the "wizard.suite" request
 * parameter or the session, with SuiteFactory.DEFAULT as the fallback, and it selects the Suite.
 * That Suite's case unit and unit are set as objects on the case and unit elements, while the
 * suite element defaults to the id. WizardAction later reads the same session key.
 */
package com.ixrevo.dev.wizard;

import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.support.UnitInterceptor;

public class WizardUI implements UnitInterceptor
{
	protected static final String SESSION_KEY = "com.ixrevo.dev.wizard.WizardUI.suite";

	public String intercept(ActionContext ac, Unit unit) throws Exception
	{
		// The request parameter "wizard.suite" overrides the session value.
		String suiteId = ActionContextHelper.getRequest2Session(ac, "wizard.suite",
				SESSION_KEY, SuiteFactory.DEFAULT);
		Suite suite = SuiteFactory.getSuite(suiteId);
		unit.getElement("case").setObject(suite.getCaseUnit(ac));
		unit.getElement("suite").setDefaultValue(suiteId);
		unit.getElement("unit").setObject(suite.getUnit(ac));

		return unit.write(ac);
	}

}
