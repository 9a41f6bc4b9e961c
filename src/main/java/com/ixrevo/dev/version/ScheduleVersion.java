/*
 * Names the "schedule" version type, listing JOB and JOB_TRIGGER with queries reading each one's
 * rows by jid.
 */
package com.ixrevo.dev.version;

public class ScheduleVersion extends Version{
	private static final String[] TABLES=new String[]{"JOB","JOB_TRIGGER"};
	/**
	 * Entry i queries TABLES[i], binding one jid value.
	 */
	private static final String[] SQLS=new String[]{"select * from JOB where jid=?","select * from JOB_TRIGGER where jid=?"};
	private static final String TYPE_NAME="schedule";

	public ScheduleVersion(){}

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
