/*
 * Holds one element's ELEMENT settings and writes the element as HTML for a form cell or a list
 * row. init fills the fields from the row, and copy gives another unit its own instance with fresh
 * per-row maps. write picks a show mode in this order: per-row override, the element-wide
 * setShowMode value, the unit mode's configured column, then a default. Subclasses replace
 * writeControl and build on writeText, writeHidden, writeAttributes and writeStyle. Maps keyed by
 * row index override the suffix, link, show mode, class and cell class for single rows of a list.
 */
package com.ixrevo.view.element;

import com.ixrevo.Element;
import com.ixrevo.Row;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.expression.LangExpression;
import com.ixrevo.view.unit.UnitComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * An element as its ELEMENT row defines it. Subclasses write the control of their type; show modes:
 * 1 text, 3 input, 4 text with a hidden input, 7 hidden input only, 9 nothing, 0 as the unit's
 * mode says (ELEMENT.ms, me, ma for modes s, e, a; else text in s, input in a and e).
 */
public class ElementComponent implements Element, Cloneable
{
	public static final int TEXT = 1;

	public static final int INPUT = 3;

	public static final int READONLY = 4;

	public static final int HIDDEN = 7;

	public static final int NONE = 9;

	protected UnitComponent unit;

	protected String id;

	protected String name;

	protected int type;

	protected boolean body = true;

	protected String reference;

	protected String link;

	protected String custom;

	protected String css;

	protected String tdCss;

	protected String prefix;

	protected String suffix;

	protected String html;

	protected String defaultValue;

	/**
	 * Element-wide mode from setShowMode; only values above 0 count, and a per-row mode still wins
	 * over it.
	 */
	protected int showMode;

	/**
	 * Configured modes for the unit show modes s, e and a, in that order; 0 means not configured.
	 */
	protected int[] unitShowModes = new int[3];

	protected boolean action;

	protected boolean required;

	protected String validator;

	protected String writer;

	protected int width;

	protected int tdWidth;

	protected int tdColSpan = 1;

	protected int queryMode;

	/**
	 * A payload that subclasses read, such as a list, tree or unit; copy shares it rather than
	 * duplicating it.
	 */
	protected Object object;

	/**
	 * Per-row overrides keyed by the row index passed to write; copy gives each copy its own maps.
	 */
	protected Map<Integer, String> rowSuffixes = new HashMap<Integer, String>();

	protected Map<Integer, String> rowLinks = new HashMap<Integer, String>();

	protected Map<Integer, Integer> rowShowModes = new HashMap<Integer, Integer>();

	protected Map<Integer, String> rowCsses = new HashMap<Integer, String>();

	protected Map<Integer, String> rowTdCsses = new HashMap<Integer, String>();


	/**
	 * Fills the element from its ELEMENT row.
	 */
	public void init(UnitComponent unit, Row row)
	{
		this.unit = unit;
		id = row.get("eid");
		name = row.get("n");
		// Missing numeric columns fall back to defaults: type 1, body on, modes 0, width 0, column
		// span 1.
		type = row.getInt("c", 1);
		body = row.getInt("b", 1) != 0;
		reference = row.get("r");
		link = row.get("l");
		custom = row.get("cu");
		css = row.get("css");
		tdCss = row.get("wc");
		prefix = row.get("wp");
		suffix = row.get("ws");
		defaultValue = row.get("dv");
		// The order matches the index getShowMode derives from the unit mode: s, e, a.
		unitShowModes = new int[] { row.getInt("ms", 0), row.getInt("me", 0), row.getInt("ma", 0) };
		// Action and required are set only for the exact value 1.
		action = row.getInt("a", 0) == 1;
		required = row.getInt("vr", 0) == 1;
		validator = row.get("vv");
		writer = row.get("i6");
		width = row.getInt("w", 0);
		// A span of 0 or less is raised to 1.
		tdColSpan = Math.max(1, row.getInt("cs", 1));
		queryMode = row.getInt("qm", 0);
	}


	public ElementComponent copy(UnitComponent owner)
	{
		try
		{
			// clone is shallow, so the maps are replaced below; otherwise a per-row override set
			// on one copy would show in the other.
			ElementComponent ec = (ElementComponent) clone();
			ec.unit = owner;
			ec.rowSuffixes = new HashMap<Integer, String>(rowSuffixes);
			ec.rowLinks = new HashMap<Integer, String>(rowLinks);
			ec.rowShowModes = new HashMap<Integer, Integer>(rowShowModes);
			ec.rowCsses = new HashMap<Integer, String>(rowCsses);
			ec.rowTdCsses = new HashMap<Integer, String>(rowTdCsses);
			return ec;
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}


	public String getId()
	{
		return id;
	}


	public void setId(String id)
	{
		this.id = id;
	}


	public String getName()
	{
		return name;
	}


	public void setName(String name)
	{
		this.name = name;
	}


	public Unit getUnit()
	{
		return unit;
	}


	public void setUnit(UnitComponent unit)
	{
		this.unit = unit;
	}


	public int getType()
	{
		return type;
	}


	/**
	 * A field of the unit's grid or list (ELEMENT.b 1); else a button of its tool bar.
	 */
	public boolean isBody()
	{
		return body;
	}


	/**
	 * How a query unit's field compares: 1 equal, else like.
	 */
	public int getQueryMode()
	{
		return queryMode;
	}


	public String getReference()
	{
		return reference;
	}


	public boolean isRequired()
	{
		return required;
	}


	public String getValidator()
	{
		return validator;
	}


	public String getWriter()
	{
		return writer;
	}


	public Object getObject()
	{
		return object;
	}


	public void setObject(Object object)
	{
		this.object = object;
	}


	public void setDefaultValue(String value)
	{
		defaultValue = value;
	}


	public void setCustom(String custom)
	{
		this.custom = custom;
	}


	public void setHtml(String html)
	{
		this.html = html;
	}


	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}


	public void setSuffix(String suffix)
	{
		this.suffix = suffix;
	}


	public void setSuffix(int row, String suffix)
	{
		rowSuffixes.put(row, suffix);
	}


	public void setLink(String link)
	{
		this.link = link;
	}


	public void setLink(int row, String link)
	{
		rowLinks.put(row, link);
	}


	public void setShowMode(int showMode)
	{
		this.showMode = showMode;
	}


	public void setShowMode(int row, int showMode)
	{
		rowShowModes.put(row, showMode);
	}


	public void setTdColSpan(int colSpan)
	{
		tdColSpan = colSpan;
	}


	public int getTdColSpan()
	{
		return tdColSpan;
	}


	public void setCss(String css)
	{
		this.css = css;
	}


	public void setCss(int row, String css)
	{
		rowCsses.put(row, css);
	}


	public void setTdCss(int row, String css)
	{
		rowTdCsses.put(row, css);
	}


	public int getWidth()
	{
		return width;
	}


	public void setWidth(int width)
	{
		this.width = width;
	}


	public void setTdWidth(int width)
	{
		tdWidth = width;
	}


	/**
	 * Whether a form cell shows the label before the control.
	 */
	public boolean isLabeled()
	{
		return true;
	}


	/**
	 * The label, its $L{} expressions resolved.
	 */
	public String getLabel(ActionContext ac)
	{
		return name == null ? "" : LangExpression.resolve(ac, name);
	}


	/**
	 * The show mode at that row.
	 */
	public int getShowMode(int row)
	{
		Integer mode = rowShowModes.get(row);
		// A per-row mode counts only when above 0, so setting 0 for a row falls through to the
		// element-wide mode.
		if (mode != null && mode > 0)
			return mode;
		if (showMode > 0)
			return showMode;
		// Without a unit the element behaves as in mode e; any unit mode other than s or a also
		// maps to index 1.
		String unitMode = unit == null ? "e" : unit.getShowMode();
		int index = "s".equals(unitMode) ? 0 : "a".equals(unitMode) ? 2 : 1;
		if (unitShowModes[index] > 0)
			return unitShowModes[index];
		// For example, unit mode s with ms 0 gives TEXT, mode a with ma 4 gives READONLY, and mode
		// e with me 0 gives INPUT.
		return index == 0 ? TEXT : INPUT;
	}


	/**
	 * The value at that row: the row's, or else the default value.
	 */
	public String getValue(Row data)
	{
		// An empty string in the data is kept; only a missing or null value uses the default.
		String value = data == null ? null : data.get(id);
		return value != null ? value : defaultValue;
	}


	/**
	 * The name the field posts under.
	 */
	public String getInputName()
	{
		// For example, element name in unit orders posts as orders.name.
		return unit == null ? id : ElementUtil.getAlias(unit.getId(), id);
	}


	public String getCellCss(int row)
	{
		String css = rowTdCsses.get(row);
		return css != null ? css : tdCss;
	}


	public int getTdWidth()
	{
		return tdWidth;
	}


	/**
	 * Writes the element at that row (-1 outside a list): prefix, control, suffix.
	 */
	public void write(ActionContext ac, StringBuffer out, int row, Row data)
	{
		// NONE writes nothing at all, not even the prefix or suffix; HIDDEN writes only the hidden
		// input.
		int mode = getShowMode(row);
		if (mode == NONE)
			return;
		String value = getValue(data);
		if (mode == HIDDEN)
		{
			writeHidden(out, value);
			return;
		}
		if (prefix != null)
			out.append(prefix);
		// Fixed HTML from setHtml replaces the control entirely, so writeControl is not called.
		if (html != null)
			out.append(html);
		else
			writeControl(ac, out, row, data, value, mode);
		// A per-row suffix replaces the element suffix rather than adding to it.
		String rowSuffix = rowSuffixes.get(row);
		if (rowSuffix != null)
			out.append(rowSuffix);
		else if (suffix != null)
			out.append(suffix);
	}


	/**
	 * The control itself; this base writes a text input.
	 */
	protected void writeControl(ActionContext ac, StringBuffer out, int row, Row data, String value, int mode)
	{
		// Any mode other than INPUT, including TEXT and READONLY, is written as text.
		if (mode == INPUT)
		{
			out.append("<input type=\"text\"");
			writeAttributes(out, row, value);
			out.append("/>");
		}
		else
			writeText(out, value, mode);
	}


	protected void writeText(StringBuffer out, String value, int mode)
	{
		out.append("<span class=\"text\">").append(ElementUtil.escape(value)).append("</span>");
		// READONLY adds a hidden input so the value still posts with the form.
		if (mode == READONLY)
			writeHidden(out, value);
	}


	protected void writeHidden(StringBuffer out, String value)
	{
		out.append("<input type=\"hidden\" name=\"").append(getInputName()).append("\" value=\"")
				.append(ElementUtil.escape(value)).append("\"/>");
	}


	/**
	 * name, value, class, width and the custom attributes (ELEMENT.cu).
	 */
	protected void writeAttributes(StringBuffer out, int row, String value)
	{
		out.append(" name=\"").append(getInputName()).append("\"");
		// A null value leaves out the value attribute; select and text area pass null and write
		// their value inside the tag instead.
		if (value != null)
			out.append(" value=\"").append(ElementUtil.escape(value)).append("\"");
		writeStyle(out, row);
	}


	protected void writeStyle(StringBuffer out, int row)
	{
		String rowCss = rowCsses.get(row);
		String c = rowCss != null ? rowCss : css;
		// An empty class string writes no class attribute; custom attributes are appended as
		// given, without escaping.
		if (c != null && c.length() > 0)
			out.append(" class=\"").append(c).append("\"");
		// The width is in pixels; 0 or less writes no style.
		if (width > 0)
			out.append(" style=\"width:").append(width).append("px\"");
		if (custom != null && custom.length() > 0)
			out.append(" ").append(custom);
	}


	protected String getLink(int row)
	{
		// A per-row link wins over the element link.
		String rowLink = rowLinks.get(row);
		return rowLink != null ? rowLink : link;
	}
}
