/*
 * Places a chart in a form cell: the referenced CHART id is looked up in the unit's domain, and
 * its image tag is written, sized by this element's width.
 */
package com.ixrevo.view.element.component;

import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.view.chart.ChartProvider;
import com.ixrevo.view.element.ElementComponent;

/**
 * Type 87: the chart its reference names.
 */
public class ChartElement extends ElementComponent
{
	public int getShowMode(int row)
	{
		int mode = super.getShowMode(row);
		// Hidden and none both hide the chart; any visible mode shows it.
		return mode == NONE || mode == HIDDEN ? NONE : INPUT;
	}


	protected void writeControl(ActionContext ac, StringBuffer out, int row, Row data, String value, int mode)
	{
		if (reference == null || unit == null)
			return;
		try
		{
			ChartProvider.getChart(unit.getDomain(), reference).write(ac, out, this, data, false);
		}
		catch (Exception e)
		{
			throw new IllegalStateException("chart " + reference, e);
		}
	}
}
