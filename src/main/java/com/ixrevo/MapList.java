/*
 * Keeps each row as an insertion-ordered map, so Row.get(int) sees the columns in the order they
 * were put. getRow wraps the stored map itself, so changes made through Row.getValues change the
 * list.
 */
package com.ixrevo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of named string values, as a query returns them (column names in lower case).
 */
public class MapList
{
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();


	public int size()
	{
		return rows.size();
	}


	public Row getRow(int index)
	{
		return new Row(rows.get(index));
	}


	/**
	 * Rows up to index are created as needed.
	 */
	public void put(int index, String key, String value)
	{
		// put(2, ...) on an empty list first adds three empty rows.
		while (rows.size() <= index)
			rows.add(new LinkedHashMap<String, String>());

		rows.get(index).put(key, value);
	}


	public int findRowIndex(String key, String value)
	{
		for (int i = 0; i < rows.size(); i++)
		{
			String v = rows.get(i).get(key);
			// A null value matches a row that lacks the key.
			if (value == null ? v == null : value.equals(v))
				return i;
		}
		return -1;
	}


	public Row findRow(String key, String value)
	{
		int index = findRowIndex(key, value);
		return index < 0 ? null : getRow(index);
	}


	public void add(MapList list)
	{
		// The other list's row maps are shared, not copied.
		if (list != null)
			rows.addAll(list.rows);
	}


	public void removeRow(int index)
	{
		rows.remove(index);
	}


	@SuppressWarnings("unchecked")
	public void insertRow(int index, Map row)
	{
		// The given map is copied, so later changes to it do not reach the list.
		rows.add(index, new LinkedHashMap<String, String>(row));
	}


	@SuppressWarnings("unchecked")
	public void addRow(Map row)
	{
		insertRow(rows.size(), row);
	}
}
