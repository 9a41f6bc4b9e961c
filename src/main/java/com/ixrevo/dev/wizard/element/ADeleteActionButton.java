/*
 * Saves a delete button row to the dev ELEMENT table, using getOnclick to build the browser
 * handler from the action URL. The stored command defaults to the table name and unit id when none
 * is given. The two message columns are looked up by language from the dev keys action.delete.1
 * and action.delete.0.
 */
package com.ixrevo.dev.wizard.element;

import com.ixrevo.LangUtil;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.wizard.ButtonOrder;
import com.ixrevo.dev.wizard.WizardLang;
import com.ixrevo.dev.wizard.WizardUtil;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.util.Checker;

import java.util.List;

public class ADeleteActionButton {
	public static final void create(DB db,ActionContext ac,String domain,int unitType,String unitId,String tableName,String command,String forward,List<String> elements)throws Exception{
		String elementId=WizardUtil.getElementId("delete",elements);
		Table table=new Table("dev","ELEMENT");	
		TableRow tr=table.addInsertRow();
		tr.setValue("eid",elementId);
		tr.setValue("u",unitId);
		tr.setValue("c",41);
		tr.setValue("l","/common/images/tool/delete.png");
		tr.setValue("n",WizardLang.get(ac,"delete"));
		tr.setValue("b",0);
		tr.setValue("o",ButtonOrder.DELETE);
		tr.setValue("cu",getOnclick(domain,unitId,elementId,unitType));
		tr.setValue("a","1");
		// An empty command falls back to "tableName,unitId", so table ORDERS and unit u1 give
		// "ORDERS,u1". Any non-empty command is stored unchanged.
		if(Checker.isEmpty(command)){
			tr.setValue("ac",tableName+","+unitId);
		}else{
			tr.setValue("ac",command);
		}
		tr.setValue("asf",forward);
		tr.setValue("aff",forward);
		tr.setValue("asm",LangUtil.get(ac,"dev","action.delete.1"));
		tr.setValue("afm",LangUtil.get(ac,"dev","action.delete.0"));
		tr.setValue("au",1);
		tr.setValue("aum",9);
		tr.setValue("s",1);	
		db.save(table);			
	}
	/**
	 * Builds the handler from the action URL for this domain, unit and element. Unit type 2
	 * selects doListDelete and every other type selects doFormDelete, so type 2 with URL x and
	 * unit u1 yields onclick=doListDelete('x','u1').
	 */
	private static final String getOnclick(String domain,String unitId,String elementId,int unitType){
		String url=WizardUtil.getActionUrl(domain,unitId,elementId);
		StringBuffer att=new StringBuffer("onclick=");
		if(2==unitType){
			att.append("doListDelete");
		}else{
			att.append("doFormDelete");
		}
		att.append("('"+url+"','"+unitId+"')");
		return att.toString();
	}
}
