/*
 * Exports an enumeration as its ENUMCONFIG and ENUM rows keyed by enumid; with two tables, Version
 * numbers the files 1 and 2 in this order.
 */
package com.ixrevo.dev.version;

public class EnumerationVersion extends Version{
	private static final String[] TABLES=new String[]{"ENUMCONFIG","ENUM"};
	private static final String[] SQLS=new String[]{"select * from ENUMCONFIG where enumid=?","select * from ENUM where enumid=?"};
	private static final String TYPE_NAME="enum";

	public EnumerationVersion(){}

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
