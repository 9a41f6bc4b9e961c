/*
 * Writes an anchor whose URL is the element's link with each $D{column} replaced by that column's
 * URL-encoded value from the row.
 */
package com.ixrevo.view.element.component;

import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.view.element.ElementComponent;
import com.ixrevo.view.element.ElementUtil;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Type 11: a link (ELEMENT.l, "$D{column}" taking the row's value) showing the row's value, or
 * else the label.
 */
public class LinkElement extends ElementComponent
{
	public boolean isLabeled()
	{
		return false;
	}


	private static final Pattern DATA = Pattern.compile("\\$D\\{(\\w+)\\}");


	protected void writeControl(ActionContext ac, StringBuffer out, int row, Row data, String value, int mode)
	{
		// The row's value is the text only when the row holds this element's column; otherwise the
		// resolved label shows.
		String text = data != null && data.get(id) != null ? value : getLabel(ac);
		String href = getLink(row);
		// With no link, the text is shown plain.
		if (href == null)
		{
			writeText(out, text, TEXT);
			return;
		}
		Matcher m = DATA.matcher(href);
		StringBuffer url = new StringBuffer();
		while (m.find())
		{
			// For example, link /view.do?id=$D{cid} with cid "a b" gives /view.do?id=a+b; a
			// missing column becomes empty.
			String v = data == null ? null : data.get(m.group(1));
			m.appendReplacement(url, Matcher.quoteReplacement(v == null ? "" : URLEncoder.encode(v,
					StandardCharsets.UTF_8)));
		}
		m.appendTail(url);
		out.append("<a href=\"").append(ElementUtil.escape(url.toString())).append("\"");
		writeStyle(out, row);
		out.append(">").append(ElementUtil.escape(text)).append("</a>");
	}
}
