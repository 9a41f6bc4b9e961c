/*
 * Checks a value, or both ends of a range, against a bean's regular expression.
 */
package com.ixrevo.framework.validation;

import com.ixrevo.LangUtil;
import com.ixrevo.context.ActionContext;
import com.ixrevo.support.Validator;
import com.ixrevo.util.Checker;

/**
 * The validators of beans.xml: the value must match the bean's expression.
 */
public class RegexValidator implements Validator
{
	public String validate(ActionContext ac, String value, String expression, int rowIndex)
	{
		// Empty values pass; otherwise the trimmed value must match the whole expression.
		return Checker.isEmpty(value) || value.trim().matches(expression) ? null : LangUtil.get(ac, "adm", "validation.format");
	}


	public String validate(ActionContext ac, String from, String to, String expression)
	{
		String message = from == null ? null : validate(ac, from, expression, 0);
		// A null end is skipped, and the message for from wins over the one for to.
		return message != null || to == null ? message : validate(ac, to, expression, 0);
	}
}
