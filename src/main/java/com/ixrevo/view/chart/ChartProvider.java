package com.ixrevo.view.chart;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.util.Checker;
import com.ixrevo.view.chart.fcf.FusionChartsComponent;
import com.ixrevo.view.chart.jfc.JFreeChartComponent;

public class ChartProvider
{
	/**
	 * The chart of that id: a JFreeChart chart when its type (CHART.t) is shorter than 3 characters,
	 * else a FusionCharts one.
	 */
	public static ChartComponent getChart(String domain, String chartId) throws Exception
	{
		ChartComponent chart = find(domain, chartId);
		if (chart == null)
			throw new IllegalArgumentException("no chart " + domain + "." + chartId);
		return chart;
	}


	/**
	 * Answers "/chart?domain=&chartid=" with the chart's image; 404 for a chart the domain lacks.
	 */
	public static void writeImage(ActionContext ac, String domain, String chartId) throws Exception
	{
		ChartComponent chart = Checker.isEmpty(domain) || Checker.isEmpty(chartId) ? null : find(domain, chartId);
		if (chart == null)
			ac.getResponse().sendError(404);
		else
			chart.writeImage(ac);
	}


	private static ChartComponent find(String domain, String chartId) throws Exception
	{
		ChartComponent chart = ChartCache.cache.get(domain, chartId);
		if (chart == null)
		{
			MapList list = DBHelper.getDomainDB(domain).query("select * from CHART where cid=?", chartId, 2);
			if (Checker.isEmpty(list))
				return null;
			Row config = list.getRow(0);
			chart = config.get("t", "").length() < 3 ? new JFreeChartComponent(domain, config)
					: new FusionChartsComponent(domain, config);
			ChartCache.cache.put(domain, chartId, chart);
		}
		return chart;
	}
}
