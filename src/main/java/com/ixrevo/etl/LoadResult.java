/*
 * Keeps three parallel lists that each add extends together, so index i of the file names, table
 * names and counts describes one file. Each getter returns a new array.
 */
package com.ixrevo.etl;

import java.util.ArrayList;
import java.util.List;

/**
 * What Loader loaded: for each file, its name, its table and the number of rows.
 */
public class LoadResult
{
	private final List<String> fileNames = new ArrayList<String>();

	private final List<String> tableNames = new ArrayList<String>();

	private final List<Integer> counts = new ArrayList<Integer>();


	/**
	 * Package-private: only code in com.ixrevo.etl, such as Loader, can record a file.
	 */
	void add(String fileName, String tableName, int count)
	{
		fileNames.add(fileName);
		tableNames.add(tableName);
		counts.add(count);
	}


	public String[] getFileNames()
	{
		return fileNames.toArray(new String[fileNames.size()]);
	}


	public String[] getTableNames()
	{
		return tableNames.toArray(new String[tableNames.size()]);
	}


	public int[] getCounts()
	{
		int[] array = new int[counts.size()];
		for (int i = 0; i < array.length; i++)
			array[i] = counts.get(i);
		return array;
	}
}
