/*
 * Exports a data privilege as its DPCONFIG and DP rows, both keyed by dpid. SQLS must stay in the
 * same order as TABLES, because Version pairs them by index.
 */
package com.ixrevo.dev.version;

public class DataPrivilegeVersion extends Version{
	private static final String[] TABLES=new String[]{"DPCONFIG","DP"};
	private static final String[] SQLS=new String[]{"select * from DPCONFIG where dpid=?","select * from DP where dpid=?"};
	private static final String TYPE_NAME="dp";

	public DataPrivilegeVersion(){}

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
