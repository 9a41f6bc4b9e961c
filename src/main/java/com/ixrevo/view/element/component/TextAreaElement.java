/*
 * Writes a textarea in input mode and escaped preformatted text otherwise, with READONLY adding a
 * hidden input.
 */
package com.ixrevo.view.element.component;

import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.view.element.ElementComponent;
import com.ixrevo.view.element.ElementUtil;

/**
 * Type 5: a text area.
 */
public class TextAreaElement extends ElementComponent
{
	protected void writeControl(ActionContext ac, StringBuffer out, int row, Row data, String value, int mode)
	{
		if (mode != INPUT)
		{
			out.append("<pre class=\"text\">").append(ElementUtil.escape(value)).append("</pre>");
			if (mode == READONLY)
				writeHidden(out, value);
			return;
		}
		out.append("<textarea");
		// The null value keeps writeAttributes from adding a value attribute; the text goes
		// between the tags instead.
		writeAttributes(out, row, null);
		out.append(">").append(ElementUtil.escape(value)).append("</textarea>");
	}
}
