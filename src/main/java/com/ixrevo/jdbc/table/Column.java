package com.ixrevo.jdbc.table;

import com.ixrevo.jdbc.database.Database;

/**
 * A valid column of a table, from its C row.
 */
public class Column
{
	/**
	 * C.g value of a column whose value the database generates (identity).
	 */
	public static final String GENERATOR_DATABASE = "1";

	private final String name;

	private final ColumnType type;

	private final int length;

	private final int scale;

	private final boolean nullable;

	private final String generator;


	public Column(String name, int type, int length, int scale, boolean nullable, String generator)
	{
		this.name = name;
		this.type = new ColumnType(type);
		this.length = length;
		this.scale = scale;
		this.nullable = nullable;
		this.generator = generator;
	}


	public String getName()
	{
		return name;
	}


	public ColumnType getType()
	{
		return type;
	}


	public String getSqlTypeName(Database database)
	{
		return database.getSqlTypeName(type.code(), length, scale);
	}


	public boolean isNullable()
	{
		return nullable;
	}


	public boolean isAutoByDB()
	{
		return GENERATOR_DATABASE.equals(generator);
	}
}
