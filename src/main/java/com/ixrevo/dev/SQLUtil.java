/*
 * Prefixes each row's name with its value in place; for example, value "3" and name "Red" become
 * "3 - Red", and a missing name gives "3 - ".
 */
package com.ixrevo.dev;

import com.ixrevo.MapList;
import com.ixrevo.Row;

/**
 * sql语句工具
 */
public class SQLUtil
{
	/**
	 * name字段加上value
	 */
	public static void resetEnumName(MapList list)
	{
		for (int i = 0; i < list.size(); i++)
		{
			Row row = list.getRow(i);

			list.put(i, "name", row.get("value") + " - " + row.get("name", ""));
		}
	}

}
