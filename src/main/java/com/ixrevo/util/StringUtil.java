package com.ixrevo.util;

import java.util.ArrayList;
import java.util.List;

public class StringUtil
{
	/**
	 * Removes every blank, &amp;nbsp; included: "Sales Pie" gives "SalesPie". Null stays null.
	 */
	public static String clearSpace(String s)
	{
		if (s == null)
			return null;
		return s.replace("&nbsp;", "").replaceAll("[\\s\\u00a0\\u3000]", "");
	}


	/**
	 * Replaces every occurrence of from, taken literally.
	 */
	public static String replace(String s, String from, String to)
	{
		if (s == null || from == null || from.length() == 0)
			return s;
		return s.replace(from, to == null ? "" : to);
	}


	/**
	 * Splits at each separator, taken literally; empty parts are kept but at the end: "a/b/" gives
	 * {a,b}.
	 */
	public static String[] split(String s, String separator)
	{
		if (s == null)
			return null;
		List<String> parts = new ArrayList<String>();
		int start = 0;
		int index;
		while ((index = s.indexOf(separator, start)) >= 0)
		{
			parts.add(s.substring(start, index));
			start = index + separator.length();
		}
		parts.add(s.substring(start));
		while (parts.size() > 1 && parts.get(parts.size() - 1).length() == 0)
			parts.remove(parts.size() - 1);
		return parts.toArray(new String[parts.size()]);
	}


	/**
	 * "a=b/c=d" with "/" and "=" gives {{a,b},{c,d}}; null or "" gives no pairs.
	 */
	public static String[][] split(String s, String separator1, String separator2)
	{
		if (s == null || s.length() == 0)
			return new String[0][];
		String[] rows = split(s, separator1);
		String[][] result = new String[rows.length][];
		for (int i = 0; i < rows.length; i++)
			result[i] = split(rows[i], separator2);
		return result;
	}


	/**
	 * The text between the first begin and the end that follows it, or null.
	 */
	public static String find(String s, String begin, String end)
	{
		if (s == null)
			return null;
		int from = s.indexOf(begin);
		if (from < 0)
			return null;
		from += begin.length();
		int to = s.indexOf(end, from);
		return to < 0 ? null : s.substring(from, to);
	}
}
