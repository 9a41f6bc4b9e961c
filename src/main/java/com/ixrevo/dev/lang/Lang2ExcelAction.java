/*
 * Exports the language list to Excel, replacing the base data with LangUI.getData called with
 * false.
 */
package com.ixrevo.dev.lang;

import com.ixrevo.context.ActionContext;
import com.ixrevo.support.action.Unit2ExcelAction;

public class Lang2ExcelAction extends Unit2ExcelAction {

	protected void config(ActionContext ac) throws Exception {
		super.config(ac);

		data = LangUI.getData(ac, false);
	}
}
