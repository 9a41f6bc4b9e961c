package com.ixrevo.support;

import com.ixrevo.context.ActionContext;

/**
 * Checks a posted value (ELEMENT.vv names the class or a validator bean); returns the error
 * message, or null when the value is valid.
 */
public interface Validator
{
	String validate(ActionContext ac, String value, String expression, int rowIndex);

	/**
	 * The range form, for a pair of query values.
	 */
	String validate(ActionContext ac, String from, String to, String expression);
}
