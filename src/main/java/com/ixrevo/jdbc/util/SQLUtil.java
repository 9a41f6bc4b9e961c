package com.ixrevo.jdbc.util;

public class SQLUtil
{
	/**
	 * One line: every run of blanks and line breaks becomes one space.
	 */
	public static String formatSQL(String sql)
	{
		return sql == null ? null : sql.replaceAll("\\s+", " ").trim();
	}
}
