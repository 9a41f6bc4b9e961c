/*
 * Null-tolerant emptiness and number-format checks for strings, arrays, lists, MapLists and
 * tables.
 */
package com.ixrevo.util;

import com.ixrevo.MapList;
import com.ixrevo.jdbc.Table;

import java.util.List;

public class Checker
{
	/**
	 * Null, or nothing but blanks.
	 */
	public static boolean isEmpty(String s)
	{
		// Trimming makes a blank-only string empty too.
		return s == null || s.trim().length() == 0;
	}


	public static boolean isEmpty(String[] array)
	{
		return array == null || array.length == 0;
	}


	@SuppressWarnings("rawtypes")
	public static boolean isEmpty(List list)
	{
		return list == null || list.isEmpty();
	}


	public static boolean isEmpty(MapList list)
	{
		return list == null || list.size() == 0;
	}


	public static boolean isEmpty(Table table)
	{
		return table == null || table.getRows().isEmpty();
	}


	public static boolean isInteger(String s)
	{
		// Whole numbers with an optional sign: "+12" passes, "1.0" and "" fail.
		return s != null && s.matches("[-+]?\\d+");
	}


	public static boolean isDecimal(String s)
	{
		// Accepts "-3", "1." and ".5", but not "." alone or an exponent.
		return s != null && s.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)");
	}
}
