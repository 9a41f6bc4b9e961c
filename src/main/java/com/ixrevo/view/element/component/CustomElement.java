package com.ixrevo.view.element.component;

import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.view.element.ElementComponent;

/**
 * Type 12: its custom HTML (ELEMENT.cu, or setCustom), else its value as text.
 */
public class CustomElement extends ElementComponent
{
	protected void writeControl(ActionContext ac, StringBuffer out, int row, Row data, String value, int mode)
	{
		if (custom != null)
			out.append(custom);
		else
			writeText(out, value, mode);
	}
}
