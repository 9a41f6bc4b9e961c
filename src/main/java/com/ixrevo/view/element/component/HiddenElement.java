/*
 * A hidden input that carries the element's value: getShowMode turns every mode but NONE into
 * HIDDEN, so write emits only that input.
 */
package com.ixrevo.view.element.component;

import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.view.element.ElementComponent;

/**
 * Type 2: a hidden input in every show mode but 9.
 */
public class HiddenElement extends ElementComponent
{
	public int getShowMode(int row)
	{
		return super.getShowMode(row) == NONE ? NONE : HIDDEN;
	}


	protected void writeControl(ActionContext ac, StringBuffer out, int row, Row data, String value, int mode)
	{
		writeHidden(out, value);
	}
}
