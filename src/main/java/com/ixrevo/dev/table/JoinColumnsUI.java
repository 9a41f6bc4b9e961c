/*
 * Renders a screen listing the columns of a source table, picked through the request and
 * remembered in the session, for import into a target table whose name comes from the action
 * context bound to the current thread. If the domain, source or target is missing, the import
 * element is dropped and the unit is written without column data. Otherwise the title shows the
 * source-to-target pair and the source columns fill the nested columns unit. Each source column
 * whose name already exists in the target gets the rename css on its id element.
 */
package com.ixrevo.dev.table;

import com.ixrevo.Element;
import com.ixrevo.MapList;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.context.LocalContext;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;

/**
 * 修改某个表结构时，导入列信息
 * 
 */
public class JoinColumnsUI implements UnitInterceptor{
	/**
	 * Session attribute keys that getRequest2Session uses to keep the source and target names
	 * across requests when the request omits them.
	 */
	private static final String SOURCE_TABLE="com.ixrevo.dev.table.ImportColumnsUI.source";
	private static final String TARGET_TABLE="com.ixrevo.dev.table.ImportColumnsUI.target";
	private static final String CSS_RENAME="rename";
	
	private static final String SQL="select c,cl,dt from C where t=? order by o";
		
	public String intercept(ActionContext ac,Unit unit) throws Exception{
		String targetTableName=getTargetTableName();
		String domain=ConsoleDomainUtil.getDomain(ac);
		String sourceTableName=ActionContextHelper.getRequest2Session(ac,"table.import.source",SOURCE_TABLE,null);
		// The source name becomes the field default before the empty check, so the chosen source
		// stays visible even when the screen cannot show columns.
		unit.getElement("source").setDefaultValue(sourceTableName);
			
		if(Checker.isEmpty(domain)||Checker.isEmpty(sourceTableName)
				||Checker.isEmpty(targetTableName)){
			unit.removeElement("import");
			return unit.write(ac);
		}
		
		String title=" " + sourceTableName + " --> " + targetTableName;
		unit.getElement("title").setName(title);
		
		DB db=DBHelper.getDomainDB(domain);
		MapList data=db.query(SQL,sourceTableName,2);
		if(!Checker.isEmpty(data)){
			Unit columns=(Unit)unit.getElement("columns").getObject();
			columns.setData(data);
			
			//set src --> tar css
			MapList targetData=db.query(SQL,targetTableName,2);
			Element idElement=columns.getElement("id");
			for(int i=0;i<data.size();i++){
				String columnName=data.getRow(i).get("c");
				if(targetData.findRowIndex("c",columnName)>=0){
					idElement.setCss(i,CSS_RENAME);
				}
			}
		}
		
		return unit.write(ac);
	}
	
	/**
	 * Reads from the action context bound to the current thread, so one must be set. It uses the
	 * "tablename" request parameter first and falls back to the session.
	 */
	public static String getTargetTableName(){
		ActionContext ac=LocalContext.getLocalContext().getActionContext();
		return ActionContextHelper.getRequest2Session(ac,"tablename",TARGET_TABLE,null);
	}
}
