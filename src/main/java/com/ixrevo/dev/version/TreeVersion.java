/*
 * Names the "tree" version type, listing TREECONFIG and TREE with queries reading each one's rows
 * by tid.
 */
package com.ixrevo.dev.version;

public class TreeVersion extends Version{
	private static final String[] TABLES=new String[]{"TREECONFIG","TREE"};
	/**
	 * Order matches TABLES: entry i queries TABLES[i].
	 */
	private static final String[] SQLS=new String[]{"select * from TREECONFIG where tid=?","select * from TREE where tid=?"};
	private static final String TYPE_NAME="tree";

	public TreeVersion(){}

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
