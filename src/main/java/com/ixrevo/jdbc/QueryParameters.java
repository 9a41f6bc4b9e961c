package com.ixrevo.jdbc;

/**
 * Parameter values and types of a query, and the rows it keeps: from startRow (0-based), at most
 * maxRows (0 for all).
 */
public class QueryParameters
{
	private String[] values = new String[0];

	private int[] types = new int[0];

	private int maxRows;

	private int startRow;


	public String[] getValues()
	{
		return values;
	}


	public void setValues(String[] values)
	{
		this.values = values;
	}


	public int[] getTypes()
	{
		return types;
	}


	public void setTypes(int[] types)
	{
		this.types = types;
	}


	public int getMaxRows()
	{
		return maxRows;
	}


	public void setMaxRows(int maxRows)
	{
		this.maxRows = maxRows;
	}


	public int getStartRow()
	{
		return startRow;
	}


	public void setStartRow(int startRow)
	{
		this.startRow = startRow;
	}
}
