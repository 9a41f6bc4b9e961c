package com.ixrevo.jdbc.file;

public class FileColumnFactory
{
	/**
	 * Data types 71 to 76 hold files: the column stores the file's name.
	 */
	public static boolean isFileColumn(int type)
	{
		return type >= 71 && type <= 76;
	}
}
