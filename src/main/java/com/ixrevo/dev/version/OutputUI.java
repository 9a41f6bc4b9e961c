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
		String type=getComponentType();

		unit.getElement("type").setDefaultValue(type);

		return unit.write(ac);
	}

	public static String getComponentType(){
		ActionContext ac=LocalContext.getLocalContext().getActionContext();
		String defaultType=Integer.toString(2);
		return ActionContextHelper.getRequest2Session(ac,"output.type",KEY,defaultType);		
	}
}
