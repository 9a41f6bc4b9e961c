/*
 * Renders the item-properties unit and first removes the flowchartlink element whenever flow
 * charts are disabled.
 */
package com.ixrevo.dev.console;

import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.config.AppConfig;
import com.ixrevo.support.UnitInterceptor;

/**
* 二次开发控制台项目属性中的流程图连接
*
*/
public class FlowChartLinkUI implements UnitInterceptor
{
	/**
	* 构造方法
	*/
	public FlowChartLinkUI()
	{
	}
	/**
	* {@inheritDoc}
	*/
	public String intercept(ActionContext ac,Unit unit)
    throws Exception
	{
		if(!AppConfig.isFlowChartEnabled())
			unit.removeElement("flowchartlink");
		return unit.write(ac);
    }
}
