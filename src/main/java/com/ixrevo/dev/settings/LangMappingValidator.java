/*
 * Rejects a language mapping that appears more than once among the submitted langconfig.mapping
 * values; range validation always passes.
 */
package com.ixrevo.dev.settings;

import com.ixrevo.LangUtil;
import com.ixrevo.context.ActionContext;
import com.ixrevo.support.Validator;
import com.ixrevo.util.Checker;
import com.ixrevo.util.StringUtil;

public class LangMappingValidator implements Validator {

	public String validate(ActionContext ac, String value, String expression, int rowIndex) {
		value = StringUtil.clearSpace(value);
		if (Checker.isEmpty(value)) {
			return null;
		}
		
		// 不允许重复
		int count = 0;
		String[] mappings = ac.getRequestParameters("langconfig.mapping");
		for (int i = 0; i < mappings.length; i++) {
			if (value.equals(mappings[i])) {
				count ++;
			}
		}
		// The value's own row counts once, so only a second match is a duplicate; with mappings
		// v04, v05, v04, the value v04 counts 2.
		if (count > 1) {
			return LangUtil.get(ac, "dev", "v.langmapping");
		}
		
		return null;
	}

	public String validate(ActionContext ac, String from, String to, String expression) {
		return null;
	}
	
}
