package com.ixrevo.view.element.component;

import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.view.element.ElementComponent;
import com.ixrevo.view.element.ElementUtil;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Type 25: a file to upload; the name of the file held, as text, or with an action (ELEMENT.a 1)
 * as a link to it, which gets the file (FileDownloadAction).
 */
public class FileElement extends ElementComponent
{
	protected void writeControl(ActionContext ac, StringBuffer out, int row, Row data, String value, int mode)
	{
		if (value != null && action && unit != null)
			out.append("<a href=\"").append(ElementUtil.escape("/" + unit.getDomain() + "/" + unit.getId() + "/" + id
					+ ".do?file=" + URLEncoder.encode(value, StandardCharsets.UTF_8))).append("\">")
					.append(ElementUtil.escape(value)).append("</a>");
		else if (value != null)
			writeText(out, value, TEXT);
		if (mode == INPUT)
		{
			out.append("<input type=\"file\" name=\"").append(getInputName()).append("\"");
			writeStyle(out, row);
			out.append("/>");
		}
	}
}
