/*
 * Inserts one row describing an add button for a unit into the dev ELEMENT table. create fills the
 * row from fixed values plus the unit id and the caller's elements list, then stores it with a
 * single db.save call.
 */
package com.ixrevo.dev.wizard.element;

import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.wizard.ButtonOrder;
import com.ixrevo.dev.wizard.WizardLang;
import com.ixrevo.dev.wizard.WizardUtil;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.view.element.ElementComponent;

import java.util.List;

public class AAddButton {
	public static final void create(DB db,ActionContext ac,String unitId,List<String> elements)throws Exception{
		// The id is derived from the base "add" together with the elements list the caller passes
		// in.
		String elementId=WizardUtil.getElementId("add",elements);
		Table table=new Table("dev","ELEMENT");	
		TableRow tr=table.addInsertRow();
		tr.setValue("eid",elementId);
		tr.setValue("u",unitId);
		tr.setValue("c",41);
		tr.setValue("l","/common/images/tool/add.png");
		tr.setValue("n",WizardLang.get(ac,"add"));
		tr.setValue("b",0);
		tr.setValue("o",ButtonOrder.ADD);
		// The unit id goes inside single quotes, so unit "u1" is stored as
		// onclick=doListAdd('u1').
		tr.setValue("cu","onclick=doListAdd('"+unitId+"')");
		tr.setValue("ms",ElementComponent.NONE);
		tr.setValue("a","0");
		tr.setValue("au","0");
		tr.setValue("s",1);	
		db.save(table);			
	}
}
