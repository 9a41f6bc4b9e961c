/*
 * Exports the column definitions of the table named by the request or session to Excel through
 * Unit2ExcelAction. config loads that table's C rows into the export unit, drops the v, o and lang
 * elements, renames the pk and nn headers, resolves language expressions in labels, and blanks "0"
 * flags. The file name is the table name. The title prefixes it with the table's title when one is
 * set.
 */
package com.ixrevo.dev.table;

import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.framework.expression.LangExpression;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.table.TableMeta;
import com.ixrevo.jdbc.table.TableMetaFactory;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.action.Unit2ExcelAction;
import com.ixrevo.util.Checker;

public class Table2ExcelAction extends Unit2ExcelAction{	
	@Override
	protected void config(ActionContext ac) throws Exception{
		// super.config runs first because it sets up the inherited uc, elements and data used
		// below.
		super.config(ac);
		
		String domain=ConsoleDomainUtil.getDomain(ac);		
		String tableName=ActionContextHelper.getRequest2Session(ac,"tablename",TableUI.KEY,null);
		DB db=DBHelper.getDomainDB(domain);
		// The inherited data field and uc share one list, so the label and flag edits in the loop
		// below show up in the export.
		data=db.query(TableUI.SQL_COLUMN,tableName,2);
		uc.setData(data);
		
		elements.remove(uc.getElement("v"));
		elements.remove(uc.getElement("o"));
		
		elements.remove("lang");
		uc.getElement("pk").setName("主键");
		uc.getElement("nn").setName("不可空");
		
		//支持国际化
		for(int i=0;i<data.size();i++){
			Row row=data.getRow(i);
			data.put(i,"cl",LangExpression.resolve(ac,row.get("cl")));
			// A "0" flag becomes blank, so only set primary-key and not-null flags print.
			if("0".equals(row.get("pk"))) data.put(i,"pk","");
			if("0".equals(row.get("nn"))) data.put(i,"nn","");
		}		
	}

	protected String getFileName(ActionContext ac){
		return ActionContextHelper.getRequest2Session(ac,"tablename",TableUI.KEY,null);
	}
	
	protected String getTitle(ActionContext ac){
		String domain=ConsoleDomainUtil.getDomain(ac);
		String tableName=getFileName(ac);
		TableMeta meta=TableMetaFactory.getTableMeta(domain,tableName);	
		String title=meta.getTitle();
		
		// For example, title "Orders" on table ORDERS gives "Orders - ORDERS". An empty title
		// gives just "ORDERS".
		return Checker.isEmpty(title)?tableName:title + " - " + tableName;
	}
}
