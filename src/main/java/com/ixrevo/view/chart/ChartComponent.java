package com.ixrevo.view.chart;

import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.view.element.ElementComponent;

public class ChartComponent
{
	public void write(ActionContext ac, StringBuffer html, ElementComponent ec, Row row, boolean b)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
