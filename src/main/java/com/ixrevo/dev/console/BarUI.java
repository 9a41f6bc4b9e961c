/*
 * Console toolbar interceptor: when flow charts are enabled it removes the flow element and
 * reduces the column count by one, so the layout stays filled, then renders the unit.
 */
package com.ixrevo.dev.console;

import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.config.AppConfig;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.view.unit.UnitComponent;

/**
*二次开发控制台功能条
*
*/
public class BarUI implements UnitInterceptor
{
	public BarUI(){}
	/**
	* {@inheritDoc}
	*/
	public String intercept(ActionContext ac,Unit unit)
    throws Exception
	{
		if(AppConfig.isFlowChartEnabled()) //启用流程图时去掉流程图按钮
		{
			unit.removeElement("flow");
			UnitComponent uc=(UnitComponent)unit;
			unit.setColumn(uc.getColumn()-1);
		}
		return unit.write(ac);
    }
}
