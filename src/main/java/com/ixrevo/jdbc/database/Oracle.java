/*
 * Maps column type codes to Oracle type names, falling back to the generic Database names for
 * other codes.
 */
package com.ixrevo.jdbc.database;

import com.ixrevo.jdbc.file.FileColumnFactory;

/**
 * Oracle: its type names; a generated key comes from a sequence and a trigger.
 */
public class Oracle extends Database
{
	public String getName()
	{
		return "Oracle";
	}


	public String getSqlTypeName(int type, int length, int scale)
	{
		if (FileColumnFactory.isFileColumn(type))
			return "VARCHAR2(255)";
		switch (type)
		{
			case 11:
				return "NUMBER(5)";
			case 12:
				return "NUMBER(10)";
			case 13:
				return "NUMBER(19)";
			case 21:
			case 22:
				// Example: length 0 and scale 2 give NUMBER(18,2).
				return "NUMBER(" + (length > 0 ? length : 18) + "," + scale + ")";
			case 23:
			case 100:
				return "FLOAT";
			case 101:
				return "REAL";
			case 32:
			case 33:
				return "TIMESTAMP";
			case 2:
				return "VARCHAR2(" + (length > 0 ? length : 255) + ")";
			default:
				return super.getSqlTypeName(type, length, scale);
		}
	}


	public String getIdentityColumnString(int type)
	{
		// The column's type with NOT NULL added and no identity clause of its own.
		return getSqlTypeName(type, 0, 0) + " NOT NULL";
	}
}
