/*
 * Exports a chart as the CHART rows selected by cid; because there is only one table, Version
 * writes its file without an object index.
 */
package com.ixrevo.dev.version;

public class ChartVersion extends Version{
	private static final String[] TABLES=new String[]{"CHART"};
	private static final String[] SQLS=new String[]{"select * from CHART where cid=?"};
	private static final String TYPE_NAME="chart";

	public ChartVersion(){}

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
