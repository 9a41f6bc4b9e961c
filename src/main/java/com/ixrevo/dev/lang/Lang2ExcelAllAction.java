/*
 * Exports the language list to Excel, replacing the base data with LangUI.getData called with
 * true.
 */
package com.ixrevo.dev.lang;

import com.ixrevo.context.ActionContext;
import com.ixrevo.support.action.Unit2ExcelAction;

public class Lang2ExcelAllAction extends Unit2ExcelAction {

	protected void config(ActionContext ac) throws Exception {
		super.config(ac);

		data = LangUI.getData(ac, true);
	}
}
