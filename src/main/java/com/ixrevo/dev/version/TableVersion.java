/*
 * Names the "table" version type, listing tables T and C with queries reading each one's rows by
 * t.
 */
package com.ixrevo.dev.version;

public class TableVersion extends Version{
	private static final String[] TABLES=new String[]{"T","C"};
	/**
	 * Index i here queries TABLES[i], binding one t value.
	 */
	private static final String[] SQLS=new String[]{"select * from T where t=?","select * from C where t=?"};
	private static final String TYPE_NAME="table";

	public TableVersion(){}

	public String[] getTables(){
		return TABLES;
	}

	public String[] getSqls(){
		return SQLS;
	}

	public String getTypeName(){
		return TYPE_NAME;
	}
}
