package com.ixrevo.dev;

import com.ixrevo.MapList;

/**
 * Oracle reads an empty string as NULL: rows whose key column is empty are left out.
 */
public class OracleUtil
{
	public static MapList filterNULL(MapList list, String key)
	{
		if (list == null)
			return null;
		for (int i = list.size() - 1; i >= 0; i--)
		{
			String value = list.getRow(i).get(key);
			if (value == null || value.length() == 0)
				list.removeRow(i);
		}
		return list;
	}
}
