/*
 * Exports an incrementor as the INCREMENTOR rows selected by iid; because there is only one table,
 * the file name gets no object index.
 */
package com.ixrevo.dev.version;

public class IncrementorVersion extends Version{
	private static final String[] TABLES=new String[]{"INCREMENTOR"};
	private static final String[] SQLS=new String[]{"select * from INCREMENTOR where iid=?"};
	private static final String TYPE_NAME="incrementor";
	
	public IncrementorVersion(){}
	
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
