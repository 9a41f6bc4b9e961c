/*
 * Saves a scan link row to the dev ELEMENT table. Its address comes from WizardUtil.getListUrl
 * called with the letter "s" and the given page, target unit and table.
 */
package com.ixrevo.dev.wizard.element;

import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.wizard.ButtonOrder;
import com.ixrevo.dev.wizard.WizardLang;
import com.ixrevo.dev.wizard.WizardUtil;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;

import java.util.List;

public class AScanLink {
	public static final void create(DB db,ActionContext ac,String domain,String unitId,String pageId,String targetUnitId,String tableName,List<String> elements)throws Exception{
		String elementId=WizardUtil.getElementId("scan",elements);
		Table table=new Table("dev","ELEMENT");
		TableRow tr=table.addInsertRow();
		tr.setValue("eid",elementId);
		tr.setValue("u",unitId);
		tr.setValue("c",11);
		tr.setValue("n",WizardLang.get(ac,"scan"));
		tr.setValue("b",1);
		tr.setValue("o",ButtonOrder.SCAN);
		// Passing "s" here instead of the "e" used by AEditLink is what separates the two
		// generated addresses; the label and ButtonOrder.SCAN also differ.
		tr.setValue("l",WizardUtil.getListUrl(domain,pageId,targetUnitId,"s",tableName));
		tr.setValue("a","0");
		tr.setValue("au",0);
		tr.setValue("s",1);
		db.save(table);	
	}	
}
