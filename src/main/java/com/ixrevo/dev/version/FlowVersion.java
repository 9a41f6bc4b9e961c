/*
 * Exports a flow as the rows of eight tables, all selected by fid. Version pairs TABLES[j] with
 * SQLS[j] and numbers the output files 1 to 8 in array order. Adding a table therefore needs a
 * matching query at the same position in both arrays.
 */
package com.ixrevo.dev.version;

public class FlowVersion extends Version{
	private static final String[] TABLES=new String[]{"FLOW","FLOW_VAR","FLOW_TASK","FLOW_ACTION","FLOW_ELEMENT","FLOW_USER","FLOW_SPLIT","FLOW_JOIN"};
	private static final String[] SQLS=new String[]{"select * from FLOW where fid=?",
													"select * from FLOW_VAR where fid=?",
													"select * from FLOW_TASK where fid=?",	
													"select * from FLOW_ACTION where fid=?",	
													"select * from FLOW_ELEMENT where fid=?",	
													"select * from FLOW_USER where fid=?",	
													"select * from FLOW_SPLIT where fid=?",	
													"select * from FLOW_JOIN where fid=?"};	
	private static final String TYPE_NAME="flow";
	
	public FlowVersion(){}
	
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
