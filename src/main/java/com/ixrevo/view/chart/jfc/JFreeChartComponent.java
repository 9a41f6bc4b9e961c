package com.ixrevo.view.chart.jfc;

import com.ixrevo.view.chart.ChartComponent;

public class JFreeChartComponent extends ChartComponent
{
}
