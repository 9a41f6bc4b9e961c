/*
 * Supplies the JFreeChart chart-type enumeration by calling BeanEnumerationHelper.getChartType
 * with true, the counterpart of FCFMapListFactory.
 */
package com.ixrevo.dev.chart;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.BeanEnumerationHelper;
import com.ixrevo.support.MapListFactory;

/**
 * JFreeChart 图表类型枚举
 */
public class JFCMapListFactory implements MapListFactory {

	public MapList getMapList(ActionContext ac) {
		//获取JFreeChart 图表类型枚举
		return BeanEnumerationHelper.getChartType(true);
	}
}
