/*
 * Hides the query unit's table element and sets the sort element's colspan to 5 when DevConfig
 * does not support column-based languages, then renders the unit.
 */
package com.ixrevo.dev.lang;

import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.config.DevConfig;
import com.ixrevo.support.UnitInterceptor;

public class LangQueryUI implements UnitInterceptor {

	public String intercept(ActionContext ac, Unit unit) throws Exception {
		if (!DevConfig.isSupportColumnBasedLang()) {
			unit.removeElement("table");
			unit.getElement("sort").setTdColSpan(5);
		}

		return unit.write(ac);
	}

}
