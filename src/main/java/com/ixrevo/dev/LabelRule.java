/*
 * Formats a label by rule code: "1" gives the id, "2" gives the resolved name (or the id if the
 * name is empty), and "12" or "21" joins id and name with a space. Any other rule, including null,
 * gives the id. For example, rule "21" with id "u1" and a name resolving to "Users" gives "Users
 * u1".
 */
package com.ixrevo.dev;

import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.expression.LangExpression;
import com.ixrevo.util.Checker;

public class LabelRule
{
	private static final String ID = "1";

	private static final String NAME = "2";

	private static final String IDNAME = "12";

	private static final String NAMEID = "21";


	public static String getLabel(ActionContext ac, String rule, String id, String name)
	{
		if (ID.equals(rule))
			return id;

		if (NAME.equals(rule))
		{
			if (Checker.isEmpty(name))
				return id;
			else
				return LangExpression.resolve(ac, name);
		}

		if (IDNAME.equals(rule))
			return id + " " + LangExpression.resolve(ac, name);

		if (NAMEID.equals(rule))
			return LangExpression.resolve(ac, name) + " " + id;

		return id;
	}
}
