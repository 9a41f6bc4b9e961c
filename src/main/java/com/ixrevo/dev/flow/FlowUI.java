/*
 * Prepares the flow editor unit before it is written. It picks the flow to show: the src parameter
 * when copying, otherwise fid from the request or the session. It fills the unit and its nested
 * variables unit from FLOW and FLOW_VAR, and gives the dev css class to variable rows whose d is
 * "1". In add mode without a copy, it only presets gid from the groupid parameter. LockUtil then
 * sets up save, add and remove before the unit writes itself.
 */
package com.ixrevo.dev.flow;

import com.ixrevo.MapList;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.dev.LockUtil;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;

public class FlowUI implements UnitInterceptor{
	/**
	 * Session key for the current flow id; SaveFlowAction stores the saved fid under it after each
	 * save.
	 */
	public static final String KEY = "com.ixrevo.dev.flow.FlowUI.fid";
	
	private static final String CSS_DEV = "dev";
	private static final String SQL_FLOW = "select * from FLOW where fid=?";
	private static final String SQL_VARIABLES = "select * from FLOW_VAR where fid=?";
	
	public String intercept(ActionContext ac, Unit unit) throws Exception {
		String domain = ConsoleDomainUtil.getDomain(ac);
		
		String src = ac.getRequestParameter("src");
		
		boolean copy = !Checker.isEmpty(src);
		
		String fid = copy ? src : ActionContextHelper.getRequest2Session(ac, "fid", KEY, null);
		
		String showMode = unit.getShowMode();
		
		Unit variablesUnit = (Unit)unit.getElement("v").getObject();
		
		if (!copy && "a".equals(showMode)) {
			String groupid = ac.getRequestParameter("groupid");
			unit.getElement("gid").setDefaultValue(groupid);
		}
		else {
			// Loads only when the unit holds no data yet, so data already set on the unit is not
			// replaced.
			if (unit.getData() == null) {
				DB db = DBHelper.getDomainDB(domain);
				
				MapList data = db.query(SQL_FLOW, fid, 2);
				MapList variables = db.query(SQL_VARIABLES, fid, 2);
				
				unit.setData(data);
				setVariablesData(variablesUnit, variables);
				
				// For a copy, the first row keeps the source flow's values except fid, which is
				// blanked, and l, which becomes "0".
				if (copy) {
					data.put(0, "fid", "");
					data.put(0, "l", "0");
				}
			}
		}
		
		Object[][] actions = {
			{unit, "save"},
			{variablesUnit, "add", "remove"}
		};
		
        LockUtil.setElements(ac, unit, actions);
        
		return unit.write(ac);
	}
	
	/**
	 * Sets the data first, then marks rows; the loop is skipped when Checker reports the list
	 * empty.
	 */
	private void setVariablesData(Unit variablesUnit, MapList data){
		variablesUnit.setData(data);
		if(!Checker.isEmpty(data)){
            for(int i=0;i<data.size();i++){
                if("1".equals(data.getRow(i).get("d"))){
                    variablesUnit.setRowCss(i, CSS_DEV);
                }
            }
        }
	}
}
