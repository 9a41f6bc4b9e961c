package com.ixrevo.jdbc.table;

/**
 * A column's data type code (C.dt): 1 CHAR, 2 VARCHAR, 11 SMALLINT, 12 INTEGER, 13 BIGINT, 21
 * DECIMAL, 22 NUMERIC, 23 FLOAT, 100 DOUBLE, 101 REAL, 31 DATE, 32 TIME, 33 TIMESTAMP, 41 CLOB, 43
 * BLOB, 71-76 file columns (FileColumnFactory).
 */
public class ColumnType
{
	private final int code;


	public ColumnType(int code)
	{
		this.code = code;
	}


	public int code()
	{
		return code;
	}
}
