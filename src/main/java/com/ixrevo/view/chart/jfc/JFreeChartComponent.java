/*
 * Draws a chart's unit data with JFreeChart as a 500 by 300 PNG and writes it straight to the
 * response. writeImage(ac) uses the CHART type; the two-argument form lets a caller such as
 * FusionChartsComponent pick pie, bar or line, and any other type is drawn as bars.
 */
package com.ixrevo.view.chart.jfc;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.expression.LangExpression;
import com.ixrevo.view.chart.ChartComponent;

import jakarta.servlet.http.HttpServletResponse;

import java.util.Iterator;
import java.util.Map;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;

/**
 * A chart drawn with JFreeChart. Types (beans.xml region chart, dev:jfc.*): 1 pie, 2 bar, 3 line.
 */
public class JFreeChartComponent extends ChartComponent
{
	public static final String PIE = "1";

	public static final String BAR = "2";

	public static final String LINE = "3";

	private static final int WIDTH = 500;

	private static final int HEIGHT = 300;


	public JFreeChartComponent(String domain, Row config)
	{
		super(domain, config);
	}


	public void writeImage(ActionContext ac) throws Exception
	{
		writeImage(ac, getType());
	}


	/**
	 * Draws its data as a chart of that type: a pie of the first two columns, or bars or lines of
	 * each further column by the first.
	 */
	public void writeImage(ActionContext ac, String type) throws Exception
	{
		// The title falls back to the chart id when the config has no n value, and its language
		// expressions are then resolved.
		String title = LangExpression.resolve(ac, config.get("n", getId()));
		MapList data = getData(ac);
		JFreeChart chart;
		if (PIE.equals(type))
		{
			DefaultPieDataset<String> pie = new DefaultPieDataset<String>();
			for (int i = 0; i < data.size(); i++)
			{
				Row row = data.getRow(i);
				// A row with fewer than two columns, or whose second column does not parse as a
				// number, adds no slice.
				Double value = row.getValues().size() < 2 ? null : toNumber(row.get(1));
				if (value != null)
					pie.setValue(String.valueOf(row.get(0)), value);
			}
			chart = ChartFactory.createPieChart(title, pie);
		}
		else
		{
			DefaultCategoryDataset values = new DefaultCategoryDataset();
			for (int i = 0; i < data.size(); i++)
			{
				Iterator<Map.Entry<String, String>> columns = data.getRow(i).getValues().entrySet().iterator();
				// The first column names the category, so each row needs at least one column;
				// next() on an empty row throws.
				String category = String.valueOf(columns.next().getValue());
				while (columns.hasNext())
				{
					Map.Entry<String, String> column = columns.next();
					// Each later column is a series keyed by its column name. For example, row
					// {month=Jan, sales=5, cost=x} adds 5.0 to series sales and null to series
					// cost under Jan.
					values.addValue(toNumber(column.getValue()), column.getKey(), category);
				}
			}
			chart = LINE.equals(type) ? ChartFactory.createLineChart(title, null, null, values) : ChartFactory
					.createBarChart(title, null, null, values);
		}
		HttpServletResponse response = ac.getResponse();
		response.setContentType("image/png");
		ChartUtils.writeChartAsPNG(response.getOutputStream(), chart, WIDTH, HEIGHT);
		ac.setResponded(true);
	}


	private static Double toNumber(String value)
	{
		try
		{
			return value == null ? null : Double.valueOf(value.trim());
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}
}
