/*
 * Writes an img tag whose source is the row's link override or else the element's link, with the
 * element's class, width and custom attributes.
 */
package com.ixrevo.view.element.component;

import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.view.element.ElementComponent;
import com.ixrevo.view.element.ElementUtil;

/**
 * Type 14: the image of its link.
 */
public class ImageElement extends ElementComponent
{
	protected void writeControl(ActionContext ac, StringBuffer out, int row, Row data, String value, int mode)
	{
		String src = getLink(row);
		// With no link, nothing is written, not even an empty tag.
		if (src == null)
			return;
		out.append("<img src=\"").append(ElementUtil.escape(src)).append("\"");
		writeStyle(out, row);
		out.append("/>");
	}
}
