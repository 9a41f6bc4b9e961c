package com.ixrevo.view.chart;

import com.ixrevo.util.DomainCache;

/**
 * Charts as read from their CHART rows, by domain and id.
 */
public class ChartCache
{
	static final DomainCache<ChartComponent> cache = new DomainCache<ChartComponent>();


	public static void clear(String domain, String chartId)
	{
		cache.clear(domain, chartId);
	}
}
