package com.ixrevo.view.enumeration;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.expression.LangExpression;

import java.util.LinkedHashMap;
import java.util.Map;

public class EnumerationUtil
{
	/**
	 * An item with empty value and name: choosing nothing.
	 */
	public static Map<String, String> getBlankRow()
	{
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("value", "");
		row.put("name", "");
		return row;
	}


	public static MapList getBlankEnumeration()
	{
		MapList list = new MapList();
		list.addRow(getBlankRow());
		return list;
	}


	/**
	 * The list with its names' $L{} expressions resolved.
	 */
	public static MapList resolve(ActionContext ac, MapList list)
	{
		for (int i = 0; list != null && i < list.size(); i++)
			list.put(i, "name", LangExpression.resolve(ac, list.getRow(i).get("name")));
		return list;
	}
}
