package com.ixrevo.view.chart;

public class ChartCache
{
	public static void clear(String domain, String chartId)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
