/*
 * Saves a query button row to the dev ELEMENT table. The row runs QueryAction on the server and
 * uses the caller's forward for both forward columns.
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

public class AQueryButton {
	public static final void create(DB db,ActionContext ac,String unitId,String forward,List<String> elements)throws Exception{
		String elementId=WizardUtil.getElementId("query",elements);
		Table table=new Table("dev","ELEMENT");	
		TableRow tr=table.addInsertRow();
		tr.setValue("eid",elementId);
		tr.setValue("u",unitId);
		tr.setValue("c",41);
		tr.setValue("l","/common/images/tool/query.png");
		tr.setValue("n",WizardLang.get(ac,"query"));
		tr.setValue("b",0);
		tr.setValue("o",ButtonOrder.QUERY);
		// As in AClearButton, "a" is "1" and a class name is stored in aa with no click handler
		// set; the class named, label, icon and order are what differ.
		tr.setValue("a","1");
		tr.setValue("aa","com.ixrevo.support.action.QueryAction");
		tr.setValue("asf",forward);
		tr.setValue("aff",forward);
		tr.setValue("au",0);
		tr.setValue("s",1);	
		db.save(table);			
	}
}
