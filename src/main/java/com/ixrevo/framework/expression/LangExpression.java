package com.ixrevo.framework.expression;

import com.ixrevo.LangUtil;
import com.ixrevo.context.ActionContext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LangExpression
{
	private static final Pattern LANG = Pattern.compile("\\$L\\{([^}:]*:)?([^}]*)\\}");


	/**
	 * Replaces each $L{key} (domain app) and $L{domain:key} by its text; one without a text stays as
	 * it is. No expression (an empty name read back as null) is empty text.
	 */
	public static String resolve(ActionContext ac, String expression)
	{
		if (expression == null)
			return "";
		if (expression.indexOf("$L{") < 0)
			return expression;
		Matcher m = LANG.matcher(expression);
		StringBuffer sb = new StringBuffer();
		while (m.find())
		{
			String domain = m.group(1) == null ? "app" : m.group(1).substring(0, m.group(1).length() - 1);
			String text = LangUtil.find(ac, domain, m.group(2));
			m.appendReplacement(sb, Matcher.quoteReplacement(text == null ? m.group() : text));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
