package com.ixrevo;

import java.util.Iterator;
import java.util.Map;

/**
 * One row of a MapList; reads go to the row itself.
 */
public class Row
{
	private final Map<String, String> values;


	public Row(Map<String, String> values)
	{
		this.values = values;
	}


	public String get(String key)
	{
		return values.get(key);
	}


	/**
	 * The default stands for a missing or empty value.
	 */
	public String get(String key, String defaultValue)
	{
		String value = values.get(key);
		return value == null || value.length() == 0 ? defaultValue : value;
	}


	/**
	 * The value of the column at this position, in query order.
	 */
	public String get(int index)
	{
		Iterator<String> it = values.values().iterator();
		for (int i = 0; i < index; i++)
			it.next();
		return it.next();
	}


	public int getInt(String key, int defaultValue)
	{
		return toInt(values.get(key), defaultValue);
	}


	public int getInt(int index, int defaultValue)
	{
		return toInt(index < values.size() ? get(index) : null, defaultValue);
	}


	public Map<String, String> getValues()
	{
		return values;
	}


	private static int toInt(String value, int defaultValue)
	{
		if (value == null)
			return defaultValue;
		try
		{
			return (int) Double.parseDouble(value.trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}
}
