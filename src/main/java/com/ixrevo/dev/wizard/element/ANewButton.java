/*
 * Saves a new button row to the dev ELEMENT table for a unit; its click handler opens the url
 * passed by the caller.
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

public class ANewButton {
	public static final void create(DB db,ActionContext ac,String unitId,List<String> elements,String url)throws Exception{
		String elementId=WizardUtil.getElementId("new",elements);
		Table table=new Table("dev","ELEMENT");	
		TableRow tr=table.addInsertRow();
		tr.setValue("eid",elementId);
		tr.setValue("u",unitId);
		tr.setValue("c",41);
		tr.setValue("l","/common/images/tool/new.png");
		tr.setValue("n",WizardLang.get(ac,"new"));
		tr.setValue("b",0);
		tr.setValue("o",ButtonOrder.NEW);
		// The url is placed inside single quotes, so "edit.do" gives onclick=doLink('edit.do').
		// ABackButton uses the same doLink form with its forward value.
		tr.setValue("cu","onclick=doLink('"+url+"')");
		tr.setValue("a","0");
		tr.setValue("au",0);
		tr.setValue("s",1);	
		db.save(table);			
	}
}
