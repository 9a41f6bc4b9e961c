package com.ixrevo.view.chart.fcf;

import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.view.chart.ChartComponent;
import com.ixrevo.view.chart.jfc.JFreeChartComponent;

/**
 * Stand-in for the FusionCharts Free renderer, a Flash program that cannot run here: the chart is
 * drawn with JFreeChart as the nearest type (pie* and doughnut* as a pie, *line* as lines, any other
 * as bars), shown as an image like a JFreeChart chart.
 */
public class FusionChartsComponent extends ChartComponent
{
	public FusionChartsComponent(String domain, Row config)
	{
		super(domain, config);
	}


	public void writeImage(ActionContext ac) throws Exception
	{
		String type = getType().toLowerCase();
		String nearest = type.startsWith("pie") || type.startsWith("doughnut") ? JFreeChartComponent.PIE : type
				.contains("line") ? JFreeChartComponent.LINE : JFreeChartComponent.BAR;
		new JFreeChartComponent(domain, config).writeImage(ac, nearest);
	}
}
