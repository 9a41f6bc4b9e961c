/*
 * Supplies the FusionChartsFree chart-type enumeration by calling
 * BeanEnumerationHelper.getChartType with false; JFCMapListFactory makes the same call with true.
 */
package com.ixrevo.dev.chart;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.BeanEnumerationHelper;
import com.ixrevo.support.MapListFactory;

/**
 * FusionChartsFree 图表类型枚举
 */
public class FCFMapListFactory implements MapListFactory {

	public MapList getMapList(ActionContext ac) {
		//获取FusionChartsFree 图表类型枚举
		return BeanEnumerationHelper.getChartType(false);
	}
}
