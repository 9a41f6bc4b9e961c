package com.ixrevo.view.element.component;

import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.view.element.ElementComponent;

/**
 * Type 25: a file to upload; the name of the file held, as text.
 */
public class FileElement extends ElementComponent
{
	protected void writeControl(ActionContext ac, StringBuffer out, int row, Row data, String value, int mode)
	{
		if (value != null)
			writeText(out, value, TEXT);
		if (mode == INPUT)
		{
			out.append("<input type=\"file\" name=\"").append(getInputName()).append("\"");
			writeStyle(out, row);
			out.append("/>");
		}
	}
}
