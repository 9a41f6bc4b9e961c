/*
 * Names the "unit" version type, listing UNIT and ELEMENT with queries reading each one's rows by
 * u.
 */
package com.ixrevo.dev.version;

public class UnitVersion extends Version{
	private static final String[] TABLES=new String[]{"UNIT","ELEMENT"};
	/**
	 * Entry i queries TABLES[i], binding one u value.
	 */
	private static final String[] SQLS=new String[]{"select * from UNIT where u=?","select * from ELEMENT where u=?"};
	private static final String TYPE_NAME="unit";

	public UnitVersion(){}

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
