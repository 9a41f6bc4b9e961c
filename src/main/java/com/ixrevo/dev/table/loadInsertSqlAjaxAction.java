/*
 * Answers an Ajax request with a table's creation script, optionally followed by INSERT statements
 * for its current rows, written to tablescript.script. Mode 0 gives only the script, mode 1 adds
 * at most 10 rows, and any other mode adds all rows. Columns come from table meta; rows are read
 * from the table through the datasource DB, using the name stored in T.
 */
package com.ixrevo.dev.table;

import com.ixrevo.Ajax;
import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.framework.config.DomainsSettings;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.jdbc.QueryParameters;
import com.ixrevo.jdbc.database.Database;
import com.ixrevo.jdbc.impl.DBImplementor;
import com.ixrevo.jdbc.table.Column;
import com.ixrevo.jdbc.table.TableMetaFactory;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.Action;
import com.ixrevo.util.Checker;

import java.util.List;

public class loadInsertSqlAjaxAction implements Action{
	private static final String SQL_TABLE="select t from T where t=?";
	
	public ActionContext execute(ActionContext ac) throws Exception{
		Ajax ajax=new Ajax(ac);
		String tableName=ac.getRequestParameter("tablename");
		// An empty table name returns without sending any Ajax reply.
		if(Checker.isEmpty(tableName)) return ac;
		
		String domain=ConsoleDomainUtil.getDomain(ac);
		DBImplementor db=(DBImplementor)DBFactory.getDB(DomainsSettings.getDatasource(domain));
		Database database=db.getJDBCSettings().getDatabase();
		// "\\n" is a Java literal for a backslash followed by n, so the script carries escaped
		// line breaks as text rather than real newlines.
		StringBuffer script=new StringBuffer(CreateTableUI.getScript(database,domain,tableName,"\\n"));
		

		setInsert(script,ac,db,domain,tableName,database);
		
		ajax.setValueByName(0,"tablescript.script",script.toString());
		ajax.send();
		return ac;
	}

	private void setInsert(StringBuffer script,ActionContext ac,DB db,String domain,String tableName,Database database) throws Exception{
		int mode=ac.getRequestParameterInt("mode",0);
		if(mode==0) return;
		
		QueryParameters qp=new QueryParameters();
		// Only mode 1 sets a row limit; any other nonzero mode reads every row.
		if(mode==1) qp.setMaxRows(10);//预览前10行
		
		script.append("\\n");
		List<Column> columns=TableMetaFactory.getTableMeta(domain,tableName).getColumns();
		// The T lookup uses the domain DB, while the row query below uses the datasource DB from
		// execute.
		MapList tables=DBHelper.getDomainDB(domain).query(SQL_TABLE,tableName,2);
		// If the table has no T row, only the creation script and a trailing "\\n" are sent.
		if(Checker.isEmpty(tables)) return;
		String definedTableName=tables.getRow(0).get("t");
		MapList data=db.query("select * from " + definedTableName,qp);
		for(int i=0;i<data.size();i++) toInsert(script,tableName,columns,data.getRow(i),database);
	}
	
	/**
	 * Builds one INSERT statement for a row. The column list and the value list grow in step, so
	 * each value lines up with its column. The first flag puts commas only between columns that
	 * are kept, so a skipped leading column leaves no stray comma. For columns id and name, the
	 * result is "insert into T (id,name) values (v1,v2);" followed by the escaped newline.
	 */
	private void toInsert(StringBuffer script,String tableName,List<Column> columns,Row row,Database database){
		StringBuffer head=new StringBuffer();
		StringBuffer tail=new StringBuffer();
		
		head.append("insert into ").append(tableName);
		head.append(" (");
		boolean first=true;
		for(int i=0;i<columns.size();i++){
			Column column=columns.get(i);
			if(column.getType().code()==43) continue;//文件列不生成insert
			
			if(!first){
				head.append(",");
				tail.append(",");
			}
			first=false;
			
			String columnName=column.getName();
			head.append(columnName);
			
			// Each value is rendered by the Database for the column's type code.
			tail.append(database.getSqlValue(column.getType().code(),row.get(columnName)));
		}
		
		script.append(head).append(") values (").append(tail).append(");\\n");
	}
}
