/*
 * Writes a check box whose state posts through a hidden input placed just before it, which the
 * click handler keeps in step.
 */
package com.ixrevo.view.element.component;

import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.view.element.ElementComponent;

/**
 * Type 6: a check box posting "1" or "0" through a hidden input, so list rows stay aligned.
 */
public class CheckboxElement extends ElementComponent
{
	protected void writeControl(ActionContext ac, StringBuffer out, int row, Row data, String value, int mode)
	{
		boolean checked = "1".equals(value);
		if (mode != INPUT)
		{
			out.append("<span class=\"text\">").append(checked ? "&#10003;" : "").append("</span>");
			if (mode == READONLY)
				writeHidden(out, value);
			return;
		}
		// The hidden input must stay directly before the box, because the handler writes to
		// previousSibling.
		writeHidden(out, checked ? "1" : "0");
		out.append("<input type=\"checkbox\" onclick=\"this.previousSibling.value=this.checked?'1':'0'\"");
		if (checked)
			out.append(" checked=\"checked\"");
		writeStyle(out, row);
		out.append("/>");
	}
}
