/*
 * Saves one ELEMENT row that links a father unit to a son unit at the given order, with an
 * optional bottom padding value.
 */
package com.ixrevo.dev.wizard.element;

import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.util.StringUtil;

public class AEUnit {
	public static final void create(DB db,String father,String son,int order,boolean makeBottomPadding)throws Exception{
		Table table=new Table("dev","ELEMENT");
		TableRow tr=table.addInsertRow();
		tr.setValue("u",father);
		// eid is the son id with dots turned into underscores, so "a.b" becomes "a_b", while r
		// keeps the dotted form.
		tr.setValue("eid",StringUtil.replace(son,".","_"));
		tr.setValue("c",80);
		tr.setValue("r",son);
		tr.setValue("o",order);
		tr.setValue("al",0);
		// wpb is set to 2 only when padding is requested; otherwise the column is left unset.
		if(makeBottomPadding){
			tr.setValue("wpb",2);
		}
		tr.setValue("a","0");
		tr.setValue("au",0);
		tr.setValue("s",1);
		db.save(table);
	}	
}
