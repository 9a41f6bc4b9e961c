/*
 * Maps short button keys such as back or save to $L{button.*} language expressions. When
 * DevConfig.isSupportLang() is true, get returns the expression text itself; otherwise it resolves
 * the expression through LangExpression for the given context. An id missing from the map gives
 * null from the lookup.
 */
package com.ixrevo.dev.wizard;

import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.config.DevConfig;
import com.ixrevo.framework.expression.LangExpression;

import java.util.HashMap;
import java.util.Map;

public class WizardLang
{
	private static Map<String, String> lang = new HashMap<String, String>();

	static
	{
		lang.put("back", "$L{button.back}");
		lang.put("save", "$L{button.save}");
		lang.put("new", "$L{button.new}");
		lang.put("delete", "$L{button.delete}");
		lang.put("add", "$L{button.add}");
		lang.put("remove", "$L{button.remove}");
		lang.put("clear", "$L{button.clear}");
		lang.put("query", "$L{button.query}");
		lang.put("scan", "$L{button.scan}");
		lang.put("edit", "$L{button.edit}");
	}

	public static String get(ActionContext ac, String id)
	{
		String name = lang.get(id);
		if (DevConfig.isSupportLang())
		{
			return name;
		}
		return LangExpression.resolve(ac, name);
	}

}
