package com.ixrevo.view.chart;

import com.ixrevo.context.ActionContext;

public class ChartProvider
{
	public static ChartComponent getChart(String domain, String chartId)
	{
		throw new UnsupportedOperationException("not yet");
	}


	/**
	 * Answers "/chart?domain=&chartid=" with the chart's image.
	 */
	public static void writeImage(ActionContext ac, String domain, String chartId) throws Exception
	{
		throw new UnsupportedOperationException("not yet");
	}
}
