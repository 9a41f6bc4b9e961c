package com.ixrevo.view.element.component;

import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.view.element.ElementComponent;
import com.ixrevo.view.element.ElementUtil;

/**
 * Type 41: a button with its image (ELEMENT.l). Its custom attributes say what a click does;
 * without them a button with an action (ELEMENT.a 1) posts the page to it.
 */
public class ButtonElement extends ElementComponent
{
	public boolean isLabeled()
	{
		return false;
	}


	public int getShowMode(int row)
	{
		int mode = super.getShowMode(row);
		return mode == NONE || mode == HIDDEN ? NONE : INPUT;
	}


	protected void writeControl(ActionContext ac, StringBuffer out, int row, Row data, String value, int mode)
	{
		out.append("<button type=\"button\" class=\"").append(css == null ? "button" : css).append("\"");
		if (custom != null && custom.length() > 0)
			out.append(" ").append(custom);
		else if (action && unit != null)
			out.append(" onclick=\"doAction('/").append(unit.getDomain()).append("/").append(unit.getId()).append("/")
					.append(id).append(".do')\"");
		out.append(">");
		if (link != null && link.length() > 0)
			out.append("<img src=\"").append(ElementUtil.escape(link)).append("\"/>");
		out.append(ElementUtil.escape(getLabel(ac))).append("</button>");
	}
}
