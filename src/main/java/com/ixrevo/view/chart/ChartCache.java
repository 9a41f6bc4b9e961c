package com.ixrevo.view.chart;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Charts as read from their CHART rows, by domain and id.
 */
public class ChartCache
{
	private static final Map<String, Map<String, ChartComponent>> cache = new ConcurrentHashMap<String, Map<String, ChartComponent>>();


	static ChartComponent get(String domain, String chartId)
	{
		Map<String, ChartComponent> charts = cache.get(domain);
		return charts == null ? null : charts.get(chartId);
	}


	static void put(String domain, String chartId, ChartComponent chart)
	{
		cache.computeIfAbsent(domain, d -> new ConcurrentHashMap<String, ChartComponent>()).put(chartId, chart);
	}


	public static void clear(String domain, String chartId)
	{
		Map<String, ChartComponent> charts = cache.get(domain);
		if (charts != null && chartId != null)
			charts.remove(chartId);
	}
}
