/*
 * Saves a back button row to the dev ELEMENT table whose click handler links to the forward target
 * given by the caller.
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

public class ABackButton {
	public static final void create(DB db,ActionContext ac,String unitId,String forward,List<String> elements)throws Exception{
		String elementId=WizardUtil.getElementId("back",elements);
		Table table=new Table("dev","ELEMENT");	
		TableRow tr=table.addInsertRow();
		tr.setValue("eid",elementId);
		tr.setValue("u",unitId);
		tr.setValue("c",41);
		tr.setValue("l","/common/images/tool/back.png");
		tr.setValue("n",WizardLang.get(ac,"back"));
		tr.setValue("b",0);
		tr.setValue("o",ButtonOrder.BACK);
		// For forward "list.do" the stored handler reads onclick=doLink('list.do'). No aa or ac
		// value is set here, and "a" is "0".
		tr.setValue("cu","onclick=doLink('"+forward+"')");
		tr.setValue("a","0");
		tr.setValue("au",0);
		tr.setValue("s",1);	
		db.save(table);			
	}
}
