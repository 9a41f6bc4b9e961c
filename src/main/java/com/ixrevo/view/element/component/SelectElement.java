package com.ixrevo.view.element.component;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.expression.LangExpression;
import com.ixrevo.view.element.ElementComponent;
import com.ixrevo.view.element.ElementUtil;
import com.ixrevo.view.enumeration.EnumerationFactory;

/**
 * Type 3: a select of an enumeration, the MapList set as its object or the enumeration its
 * reference names.
 */
public class SelectElement extends ElementComponent
{
	public SelectElement()
	{
		type = 3;
	}


	public SelectElement(String id, MapList list)
	{
		this();
		this.id = id;
		this.object = list;
	}


	protected MapList getList(ActionContext ac) throws Exception
	{
		if (object instanceof MapList)
			return (MapList) object;
		if (reference == null || unit == null)
			return new MapList();
		// read once for all rows of a list
		object = EnumerationFactory.getEnumeration(ac, unit.getDomain(), reference);
		return (MapList) object;
	}


	protected void writeControl(ActionContext ac, StringBuffer out, int row, Row data, String value, int mode)
	{
		MapList list;
		try
		{
			list = getList(ac);
		}
		catch (Exception e)
		{
			throw new IllegalStateException("enumeration " + reference + " of " + id, e);
		}
		if (mode != INPUT)
		{
			int index = list == null ? -1 : list.findRowIndex("value", value);
			writeText(out, index < 0 ? value : LangExpression.resolve(ac, list.getRow(index).get("name")), TEXT);
			if (mode == READONLY)
				writeHidden(out, value);
			return;
		}
		out.append("<select");
		writeAttributes(out, row, null);
		if (unit != null)
			out.append(unit.getListSelectAttribute(row));
		out.append(">");
		// a query unit's select may choose nothing (no condition)
		if (unit != null && unit.getType() == 3)
			out.append("<option value=\"\"></option>");
		// a value the list lacks (none yet, or no longer listed) is kept as its own first option
		else if (unit != null && (list == null || list.findRowIndex("value", value == null ? "" : value) < 0))
			out.append("<option value=\"").append(ElementUtil.escape(value)).append("\" selected=\"selected\">")
					.append(ElementUtil.escape(value)).append("</option>");
		for (int i = 0; list != null && i < list.size(); i++)
		{
			Row item = list.getRow(i);
			String v = item.get("value");
			out.append("<option value=\"").append(ElementUtil.escape(v)).append("\"");
			if (v != null && v.equals(value))
				out.append(" selected=\"selected\"");
			out.append(">").append(ElementUtil.escape(LangExpression.resolve(ac, item.get("name")))).append("</option>");
		}
		out.append("</select>");
	}
}
