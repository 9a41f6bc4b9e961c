package com.ixrevo.view.chart;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.util.Checker;
import com.ixrevo.view.element.ElementComponent;
import com.ixrevo.view.element.ElementUtil;
import com.ixrevo.view.unit.UnitFactory;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A chart as its CHART row defines it: cid its id, n its title, t its type, d the unit whose data
 * (UNIT.de) gives its rows: the first column names a category (a slice of a pie), each further column
 * is a series of values. A page shows it as the image "/chart?domain=&chartid=" that writeImage draws.
 */
public abstract class ChartComponent
{
	protected final String domain;

	protected final Row config;


	protected ChartComponent(String domain, Row config)
	{
		this.domain = domain;
		this.config = config;
	}


	public String getId()
	{
		return config.get("cid");
	}


	public String getType()
	{
		return config.get("t");
	}


	/**
	 * The rows of its data unit; none when it names no unit.
	 */
	public MapList getData(ActionContext ac)
	{
		String unitId = config.get("d");
		MapList data = Checker.isEmpty(unitId) ? null : UnitFactory.getUnit(ac, domain, unitId.trim(), null).getData();
		return data == null ? new MapList() : data;
	}


	/**
	 * The chart on a page: its image, as wide as the element showing it says (ELEMENT.w).
	 */
	public void write(ActionContext ac, StringBuffer html, ElementComponent ec, Row row, boolean preview)
	{
		String url = "/chart?domain=" + URLEncoder.encode(domain, StandardCharsets.UTF_8) + "&chartid="
				+ URLEncoder.encode(getId(), StandardCharsets.UTF_8);
		html.append("<img class=\"chart\" src=\"").append(ElementUtil.escape(url)).append("\"");
		if (ec != null && ec.getWidth() > 0)
			html.append(" style=\"width:").append(ec.getWidth()).append("px\"");
		html.append("/>");
	}


	/**
	 * Answers the request with the chart's image (PNG).
	 */
	public abstract void writeImage(ActionContext ac) throws Exception;
}
