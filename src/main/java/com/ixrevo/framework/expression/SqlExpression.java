package com.ixrevo.framework.expression;

import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.util.Checker;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The expressions of a unit's data SQL (UNIT.de): $RS{name,key} is the request parameter name,
 * kept in the session under key, else the session's value of key; $SQL[[ part ]] keeps its part
 * only when every $RS{} in it has a value. Each value becomes a parameter (?).
 */
public class SqlExpression
{
	private static final Pattern PART = Pattern.compile("\\$SQL\\[\\[(.*?)\\]\\]", Pattern.DOTALL);

	private static final Pattern VALUE = Pattern.compile("\\$RS\\{([^,}]*),([^}]*)\\}");


	/**
	 * The SQL to run; the values of its parameters are added to params in order.
	 */
	public static String resolve(ActionContext ac, String sql, List<String> params)
	{
		if (sql == null || sql.indexOf('$') < 0)
			return sql;
		StringBuilder out = new StringBuilder();
		Matcher m = PART.matcher(sql);
		int last = 0;
		while (m.find())
		{
			out.append(values(ac, sql.substring(last, m.start()), params, true));
			List<String> partParams = new ArrayList<String>();
			String part = values(ac, m.group(1), partParams, false);
			if (part != null)
			{
				out.append(part);
				params.addAll(partParams);
			}
			last = m.end();
		}
		return out.append(values(ac, sql.substring(last), params, true)).toString();
	}


	/**
	 * The text with each $RS{} as "?"; null when one has no value and empty is not allowed.
	 */
	private static String values(ActionContext ac, String text, List<String> params, boolean allowEmpty)
	{
		Matcher m = VALUE.matcher(text);
		StringBuffer out = new StringBuffer();
		while (m.find())
		{
			String value = ActionContextHelper.getRequest2Session(ac, m.group(1).trim(), m.group(2).trim(), null);
			if (Checker.isEmpty(value) && !allowEmpty)
				return null;
			params.add(value);
			m.appendReplacement(out, "?");
		}
		m.appendTail(out);
		return out.toString();
	}
}
