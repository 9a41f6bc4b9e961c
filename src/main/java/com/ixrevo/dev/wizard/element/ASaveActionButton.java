/*
 * Saves a save button row to the dev ELEMENT table. Its command lists the father table and unit
 * and, when a son unit is given, the son table with field mappings built by getFieldsCommand. The
 * list of units to validate grows the same way. Both message columns come from the dev language
 * keys action.save.1 and action.save.0.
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
import com.ixrevo.view.element.ElementComponent;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ASaveActionButton {
	public static final void create(
		DB db,
		ActionContext ac,
		String unitId,
		String tableName,
		String forward,
		List<String> elements,
		String sonUnitId,
		String sonTableName,
		Map<String,String> son2FatherFields)throws Exception{
		String elementId=WizardUtil.getElementId("save",elements);
		Table table=new Table("dev","ELEMENT");	
		TableRow tr=table.addInsertRow();
		tr.setValue("eid",elementId);
		tr.setValue("u",unitId);
		tr.setValue("c",41);
		tr.setValue("l","/common/images/tool/save.png");
		tr.setValue("n",WizardLang.get(ac,"save"));
		tr.setValue("b",0);
		tr.setValue("o",ButtonOrder.SAVE);
		tr.setValue("a","1");
		// The command always starts with "table,unit;" and every entry ends with a semicolon, as
		// in "ORDERS,u1;".
		String command=tableName+","+unitId+";";
		String validateUnits=unitId;
		// A null sonUnitId keeps only the father entry. Otherwise sonTableName and
		// son2FatherFields are used, giving a command such as "ORDERS,u1;ITEMS,u2,oid=u1.id;" and
		// validate units "u1,u2".
		if(sonUnitId!=null){
			String sonTableFieldsCommand=getFieldsCommand(son2FatherFields,unitId);
			command=command+sonTableName+","+sonUnitId+","+sonTableFieldsCommand+";";
			validateUnits=validateUnits+","+sonUnitId;
		}
		tr.setValue("ac",command);
		tr.setValue("av",validateUnits);
		tr.setValue("asf",forward);
		tr.setValue("aff",forward);
		tr.setValue("asm",LangUtil.get(ac,"dev","action.save.1"));
		tr.setValue("afm",LangUtil.get(ac,"dev","action.save.0"));
		tr.setValue("ms",ElementComponent.NONE);
		tr.setValue("au",1);
		tr.setValue("aum",9);
		tr.setValue("s",1);	
		db.save(table);			
	}
	/**
	 * Joins each son column to its father column as son=fatherUnit.father, separated by slashes
	 * with none trailing. An empty map yields an empty string, and the order follows the map's key
	 * iteration.
	 */
	private static String getFieldsCommand(Map<String,String> son2FatherFields,String fatherUnitId){
		StringBuffer result=new StringBuffer();
		Iterator<String> keys=son2FatherFields.keySet().iterator();
		while(keys.hasNext()){
			String sonColumnName=keys.next();
			String fatherColumnName=son2FatherFields.get(sonColumnName);
			result.append(sonColumnName).append("=").append(fatherUnitId).append(".").append(fatherColumnName);
			if(keys.hasNext()){
				result.append("/");
			}
		}
		return result.toString();
	}
}
