/*
 * Puts the selected component type into the type element. getComponentType is static and takes the
 * action context from LocalContext, so ObjectTreeFactory can read the same choice. It reads
 * output.type with session key KEY and falls back to 2.
 */
package com.ixrevo.dev.version;

import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.context.LocalContext;
import com.ixrevo.support.UnitInterceptor;

public class OutputUI implements UnitInterceptor{
	public static final String KEY="com.ixrevo.dev.version.OutputUI.type";

	public OutputUI(){}

	public String intercept(ActionContext ac,Unit unit) throws Exception{
		unit.getElement("type").setDefaultValue(getComponentType());

		return unit.write(ac);
	}

	public static String getComponentType(){
		ActionContext ac=LocalContext.getLocalContext().getActionContext();
		return ActionContextHelper.getRequest2Session(ac,"output.type",KEY,"2");		
	}
}
