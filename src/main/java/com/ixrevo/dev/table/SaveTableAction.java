/*
 * Saves an edited table definition. The new name from table.t is upper-cased and cleared of
 * spaces, then written into the first T row and every C row, with column names lower-cased, before
 * the parent DomainAction persists them. Formatting must run before super.doAction so the stored
 * rows carry the normalized names. Afterwards the new name goes into the session slot TableUI
 * reads, the old name's TableCache entry is cleared, UNIT references are renamed, and a version is
 * saved under the new name.
 */
package com.ixrevo.dev.table;

import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.DomainAction;
import com.ixrevo.dev.LockUtil;
import com.ixrevo.dev.VersionUtil;
import com.ixrevo.dev.version.TableVersion;
import com.ixrevo.dev.version.Version;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.jdbc.table.TableCache;
import com.ixrevo.util.Checker;
import com.ixrevo.util.StringUtil;

import java.util.List;

/**
 * 表修改信息保存
 * <p> 清除TableCache中对应表的条目；在表名更改时，同时更改UNIT中引用的表名
 * 
 */
public class SaveTableAction extends DomainAction{
	/**
	 * Static, so one TableVersion is shared by every instance and subclass.
	 */
	protected static Version version=new TableVersion();
		
	@Override
	public void doAction(DB db,ActionContext ac) throws Exception{
		String newTableName=ac.getRequestParameter("table.t");
		// For example "orders" becomes "ORDERS". An empty name is passed on unchanged.
		if(!Checker.isEmpty(newTableName)) newTableName=StringUtil.clearSpace(newTableName.toUpperCase());
		format(ac,newTableName);
		super.doAction(db,ac); 
		ac.setSessionAttribute(TableUI.KEY,newTableName);
		 
		String oldTableName=ac.getRequestParameter("table.t.k");
		// table.t.k carries the name from before the edit. When it equals the new name, the result
		// script is cleared.
		if(!Checker.isEmpty(oldTableName)&&oldTableName.equals(newTableName)) ac.getActionResult().setScript(null);
		
		// Clearing by the old name drops cached metadata stored under the previous name. When the
		// name is unchanged, this is the same entry.
		TableCache.clear(domain,oldTableName);
		TableReferenceUtil.update(db,domain,oldTableName,newTableName);
		VersionUtil.saveVersion(ac,version,domain,newTableName);			
	}
	
	private void format(ActionContext ac,String tableName){
		List<Table> tables=ac.getTables();
		for(int i=0;i<tables.size();i++){
			Table table=tables.get(i);
			// Only request tables named "T" and "C" are rewritten. Any others reach super.doAction
			// as submitted.
			if("T".equals(table.getTableName())) formatTable(ac,table.getRows(),tableName);
			else if("C".equals(table.getTableName())) formatColumn(table.getRows(),tableName);
		}
	}
	
	private void formatTable(ActionContext ac,List<TableRow> rows,String tableName){
		// Only the first T row is renamed and given lock fields with the "table" prefix.
		if(rows.size()>0){
			TableRow tr=rows.get(0);
			tr.setValue("t",tableName);
			LockUtil.setFields(ac,tr,"table");				
		}	
	}
	
	private void formatColumn(List<TableRow> rows,String tableName){
		for(int i=0;i<rows.size();i++){
			TableRow tr=rows.get(i);	
			tr.setValue("t",tableName);
			String columnName=tr.getValue("c");
			// For example "User_Id" becomes "user_id". Empty column names are left unchanged.
			if(!Checker.isEmpty(columnName)) {
				columnName=StringUtil.clearSpace(columnName.toLowerCase());
				tr.setValue("c",columnName);
			}
		}		
		
	}
}
