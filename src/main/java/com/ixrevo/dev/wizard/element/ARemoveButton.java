/*
 * Saves a remove button row to the dev ELEMENT table whose click handler calls doRemove with the
 * unit id.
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

public class ARemoveButton {
	public static final void create(DB db,ActionContext ac,String unitId,List<String> elements)throws Exception{
		String elementId=WizardUtil.getElementId("remove",elements);
		Table table=new Table("dev","ELEMENT");	
		TableRow tr=table.addInsertRow();
		tr.setValue("eid",elementId);
		tr.setValue("u",unitId);
		tr.setValue("c",41);
		tr.setValue("l","/common/images/tool/remove.png");
		tr.setValue("n",WizardLang.get(ac,"remove"));
		tr.setValue("b",0);
		tr.setValue("o",ButtonOrder.REMOVE);
		// For unit "u1" the handler is onclick=doRemove('u1'). ms is set to ElementComponent.NONE
		// here, as in AAddButton and ASaveActionButton, while the back, new, clear and query
		// buttons leave it unset.
		tr.setValue("cu","onclick=doRemove('"+unitId+"')");
		tr.setValue("ms",ElementComponent.NONE);
		tr.setValue("a","0");
		tr.setValue("au",0);
		tr.setValue("s",1);	
		db.save(table);			
	}
}
