package com.ixrevo.jdbc;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A row to save: the values to write and, for an update or a delete, the old key values.
 */
public class TableRow
{
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	private final Map<String, String> oldValues = new LinkedHashMap<String, String>();


	public void setValue(String column, String value)
	{
		values.put(column, value);
	}


	public void setValue(String column, int value)
	{
		values.put(column, Integer.toString(value));
	}


	public String getValue(String column)
	{
		return values.get(column);
	}


	public String getOldValue(String column)
	{
		return oldValues.get(column);
	}


	public void setOldValue(String column, String value)
	{
		oldValues.put(column, value);
	}


	public Map<String, String> getValues()
	{
		return values;
	}


	public Map<String, String> getOldValues()
	{
		return oldValues;
	}
}
