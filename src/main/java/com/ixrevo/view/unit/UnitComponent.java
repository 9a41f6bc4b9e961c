/*
 * Holds a unit's definition and renders it as HTML. UnitFactory.load fills the package-private
 * fields once, and UnitCache keeps that instance. Each request works on copy(), which gets its own
 * element list and empty per-row maps, and then receives its mode, page and data before render or
 * write runs. write emits the title, the content and a toolbar of non-body elements. It then
 * writes a form table or, for type 2, a paged list whose page number is kept in the session's
 * UnitSettings.
 */
package com.ixrevo.view.unit;

import com.ixrevo.Element;
import com.ixrevo.MapList;
import com.ixrevo.Page;
import com.ixrevo.Row;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.expression.LangExpression;
import com.ixrevo.framework.session.UnitSettings;
import com.ixrevo.jdbc.table.Column;
import com.ixrevo.jdbc.table.TableMetaFactory;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;
import com.ixrevo.view.element.ElementComponent;
import com.ixrevo.view.element.ElementUtil;
import com.ixrevo.view.element.component.GroupElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A unit as its UNIT row defines it: type c (1 form, 2 list, 3 query), title ti (shown when st is
 * 1), columns co, table t (its key columns post their old values as "unit.column.k"), data SQL de
 * (dm 1, on the domain's data source), query unit lqu, interceptor ui, row selection lsm 1, page
 * size ls (lists; 0 shows all rows), the modes it takes ms, me, ma (getMode).
 */
public class UnitComponent implements Unit, Cloneable
{
	/**
	 * Rows per list page when UNIT.ls is absent; load passes this as the default.
	 */
	private static final int PAGE_SIZE = 20;

	String domain;

	String id;

	String title;

	/**
	 * Only 2 makes write produce a list; any other value produces a form.
	 */
	int type = 1;

	/**
	 * Cells per form row; writeForm treats values below 1 as 1.
	 */
	int column = 1;

	boolean showTitle;

	String tableName;

	/**
	 * UnitFactory runs dataSql only when this is 1.
	 */
	int dataMode;

	String dataSql;

	String queryUnitId;

	String interceptor;

	boolean selectable;

	int pageSize = PAGE_SIZE;

	/**
	 * Flags for the modes s, e and a, in that order, as read by getMode; 1 means the unit takes
	 * that mode.
	 */
	int[] modes = new int[3];

	private List<ElementComponent> elements = new ArrayList<ElementComponent>();

	private MapList data;

	/**
	 * In "s", lists write no template row. In "a", writeKeys empties key values that carry no
	 * ".k".
	 */
	private String showMode = "e";

	private Page page;

	/**
	 * Appended as given, right after the title.
	 */
	private String content;

	/**
	 * When false, the rows are still written, but tbody gets display:none.
	 */
	private boolean rowsVisible = true;

	/**
	 * Keyed by row index. Index -1 styles the template row.
	 */
	private Map<Integer, String> rowCss = new HashMap<Integer, String>();

	/**
	 * Keyed by row index and appended inside that row's selection check box.
	 */
	private Map<Integer, String> listSelectAttributes = new HashMap<Integer, String>();


	/**
	 * clone() shares the scalar fields, the modes array, data and page with the cached unit.
	 * Elements are copied and bound to the new unit. The per-row maps start empty, so styles set
	 * for one request never reach the cache.
	 */
	UnitComponent copy()
	{
		try
		{
			UnitComponent uc = (UnitComponent) clone();
			uc.elements = new ArrayList<ElementComponent>();
			for (ElementComponent ec : elements)
				uc.elements.add(ec.copy(uc));
			uc.rowCss = new HashMap<Integer, String>();
			uc.listSelectAttributes = new HashMap<Integer, String>();
			return uc;
		}
		catch (CloneNotSupportedException e)
		{
			// Cannot happen while the class implements Cloneable.
			throw new IllegalStateException(e);
		}
	}


	public String getDomain()
	{
		return domain;
	}


	public String getId()
	{
		return id;
	}


	public int getType()
	{
		return type;
	}


	public String getTitle()
	{
		return title;
	}


	public void setTitle(String title)
	{
		this.title = title;
	}


	public String getShowMode()
	{
		return showMode;
	}


	/**
	 * Embedded units take the same mode.
	 */
	public void setShowMode(String showMode)
	{
		this.showMode = showMode;
		// Recursion reaches units nested at any depth. The embedded units take this mode as given,
		// without passing it through their own getMode.
		for (ElementComponent ec : elements)
		{
			if (ec.getObject() instanceof UnitComponent)
				((UnitComponent) ec.getObject()).setShowMode(showMode);
		}
	}


	/**
	 * The mode the unit shows in when the request asks for s, e or a: that one when its flag
	 * (UNIT.ms, me, ma) is 1 or no flag is, else the first mode flagged 1. So a query unit (0,1,0)
	 * always takes input, a list without manage column (1,0,0) is always text.
	 */
	String getMode(String mode)
	{
		// mode must be "s", "e" or "a"; indexOf gives -1 for anything else. Example: with modes
		// (0,1,0) and "s", flagged is 1 and modes[0] is 0, so the result is "e". With (0,0,0),
		// flagged is -1 and the mode is returned unchanged.
		String all = "sea";
		int flagged = modes[0] == 1 ? 0 : modes[1] == 1 ? 1 : modes[2] == 1 ? 2 : -1;
		return flagged < 0 || modes[all.indexOf(mode)] == 1 ? mode : all.substring(flagged, flagged + 1);
	}


	public String getQueryUnitId()
	{
		return queryUnitId;
	}


	public String getTableName()
	{
		return tableName;
	}


	/**
	 * Rows a page of a list shows (UNIT.ls); 0 shows all.
	 */
	public int getPageSize()
	{
		return pageSize;
	}


	public String getInterceptor()
	{
		return interceptor;
	}


	public List<ElementComponent> getElements()
	{
		return elements;
	}


	public Element getElement(String id)
	{
		return getElementComponent(id);
	}


	public ElementComponent getElementComponent(String id)
	{
		// Linear search; when ids repeat, the first element wins.
		for (ElementComponent ec : elements)
		{
			if (ec.getId().equals(id))
				return ec;
		}
		return null;
	}


	public void removeElement(String id)
	{
		ElementComponent ec = getElementComponent(id);
		if (ec != null)
			elements.remove(ec);
	}


	/**
	 * The element of that id, and the fields after it up to the next group. A group heading whose
	 * reference (ELEMENT.r) is that id comes first: a field of the unit may hold the id.
	 */
	public void removeGroup(String groupId)
	{
		ElementComponent group = null;
		for (ElementComponent ec : elements)
		{
			// Only the first group heading whose reference matches is taken. The element whose own
			// id matches is used only when no heading matches.
			if (group == null && ec instanceof GroupElement && groupId.equals(ec.getReference()))
				group = ec;
		}
		if (group == null)
			group = getElementComponent(groupId);
		if (group == null)
			return;
		// Once the start element is removed, index points at the element after it. Body elements
		// are removed, non-body elements are stepped over, and the next GroupElement ends the
		// loop. For example, [G1, a, btn, b, G2, c] without G1 becomes [btn, G2, c].
		int index = elements.indexOf(group);
		elements.remove(index);
		while (index < elements.size() && !(elements.get(index) instanceof GroupElement))
		{
			if (elements.get(index).isBody())
				elements.remove(index);
			else
				index++;
		}
	}


	public void addElement(Element element)
	{
		// Only ElementComponent instances are accepted; any other Element fails the cast. setUnit
		// binds the element to this unit before it is listed.
		ElementComponent ec = (ElementComponent) element;
		ec.setUnit(this);
		elements.add(ec);
	}


	public MapList getData()
	{
		return data;
	}


	public void setData(MapList data)
	{
		this.data = data;
	}


	public void setRowCss(int row, String css)
	{
		rowCss.put(row, css);
	}


	public void setListSelectAttribute(int row, String attribute)
	{
		listSelectAttributes.put(row, attribute);
	}


	/**
	 * " attribute" for that row, or "".
	 */
	public String getListSelectAttribute(int row)
	{
		String attribute = listSelectAttributes.get(row);
		// The leading space lets the result be appended straight into a tag.
		return attribute == null ? "" : " " + attribute;
	}


	public void setContent(String content)
	{
		this.content = content;
	}


	public void setColumn(int column)
	{
		this.column = column;
	}


	public int getColumn()
	{
		return column;
	}


	public void setRowsVisible(boolean visible)
	{
		rowsVisible = visible;
	}


	public Page getPage()
	{
		return page;
	}


	public void setPage(Page page)
	{
		this.page = page;
	}


	/**
	 * The unit's HTML: through its interceptor when it names one.
	 */
	public String render(ActionContext ac) throws Exception
	{
		// A new interceptor instance is created for each render. It receives this unit and returns
		// the HTML in place of write.
		if (Checker.isEmpty(interceptor))
			return write(ac);
		UnitInterceptor ui = (UnitInterceptor) Class.forName(interceptor.trim()).getDeclaredConstructor().newInstance();
		return ui.intercept(ac, this);
	}


	public String write(ActionContext ac)
	{
		StringBuffer out = new StringBuffer(4096);
		// type becomes part of the CSS class, for example unit2 for a list.
		out.append("<div class=\"unit unit").append(type).append("\" id=\"unit_").append(id).append("\">");
		if (showTitle && !Checker.isEmpty(title))
			out.append("<div class=\"title\">").append(LangExpression.resolve(ac, title)).append("</div>");
		if (content != null)
			out.append(content);
		StringBuffer toolbar = new StringBuffer();
		// Non-body elements are written with index -1 and no row. The toolbar div appears only
		// when at least one of them wrote something.
		for (ElementComponent ec : elements)
		{
			if (!ec.isBody())
				ec.write(ac, toolbar, -1, null);
		}
		if (toolbar.length() > 0)
			out.append("<div class=\"toolbar\">").append(toolbar).append("</div>");
		if (type == 2)
			writeList(ac, out);
		else
			writeForm(ac, out);
		out.append("</div>");
		return out.toString();
	}


	private void writeForm(ActionContext ac, StringBuffer out)
	{
		// A form shows only the first data row. When data is null or empty, the elements get a
		// null row.
		Row row = Checker.isEmpty(data) ? null : data.getRow(0);
		int columns = Math.max(1, column);
		StringBuffer hidden = new StringBuffer();
		out.append("<table class=\"form\"><tr>");
		int cells = 0;
		for (ElementComponent ec : elements)
		{
			if (!ec.isBody())
				continue;
			// The mode for row 0 decides the element's fate: NONE skips it, and HIDDEN writes it
			// after the table, outside the cells.
			int mode = ec.getShowMode(0);
			if (mode == ElementComponent.NONE)
				continue;
			if (mode == ElementComponent.HIDDEN)
			{
				ec.write(ac, hidden, 0, row);
				continue;
			}
			// A group heading closes any open row, takes a full-width row of its own, and starts a
			// new row.
			if (ec instanceof GroupElement)
			{
				out.append(cells > 0 ? "</tr>" : "").append("<tr class=\"group\"><td colspan=\"").append(columns)
						.append("\">").append(ElementUtil.escape(ec.getLabel(ac))).append("</td></tr><tr>");
				cells = 0;
				continue;
			}
			// A span is clipped to the column count, and a cell that would overflow starts a new
			// row. For example, with 2 columns and spans 1 then 2, the second cell gives 1+2>2, so
			// it goes to the next row. A cell at the start of a row never wraps.
			int span = Math.min(columns, ec.getTdColSpan());
			if (cells > 0 && cells + span > columns)
			{
				out.append("</tr><tr>");
				cells = 0;
			}
			writeCell(ac, out, ec, 0, row, span);
			cells += span;
		}
		out.append("</tr></table>");
		out.append(hidden);
		// Key inputs follow the hidden fields, so the form posts the old key values with the row.
		writeKeys(out, row);
	}


	private void writeCell(ActionContext ac, StringBuffer out, ElementComponent ec, int index, Row row, int span)
	{
		out.append("<td");
		String css = ec.getCellCss(index);
		if (!Checker.isEmpty(css))
			out.append(" class=\"").append(css).append("\"");
		if (span > 1)
			out.append(" colspan=\"").append(span).append("\"");
		if (ec.getTdWidth() > 0)
			out.append(" style=\"width:").append(ec.getTdWidth()).append("px\"");
		out.append(">");
		String label = ec.getLabel(ac);
		// Lists leave labels out of their cells because the header already shows them.
		if (type != 2 && label.length() > 0 && ec.isLabeled())
			out.append("<label>").append(label).append("</label>");
		ec.write(ac, out, index, row);
		out.append("</td>");
	}


	/**
	 * The old key values of a row of the unit's table, posted as "unit.column.k".
	 */
	private void writeKeys(StringBuffer out, Row row)
	{
		// Without a table there are no keys to post.
		if (Checker.isEmpty(tableName))
			return;
		List<Column> keys;
		try
		{
			// If the table metadata cannot be read, the key inputs are left out and the page still
			// renders.
			keys = TableMetaFactory.getTableMeta(domain, tableName).getPrimaryKey().getColumns();
		}
		catch (RuntimeException e)
		{
			return;
		}
		for (Column key : keys)
		{
			String name = key.getName();
			// Prefers the "column.k" value that came back with a posted row, and otherwise uses
			// the column's current value.
			String value = row == null ? null : row.get(name + ".k") != null ? row.get(name + ".k") : row.get(name);
			// In mode "a", a row with no ".k" posts an empty old key. For example, a new record
			// posts "unit.id.k" as "".
			out.append("<input type=\"hidden\" name=\"").append(id).append(".").append(name)
					.append(".k\" value=\"").append(ElementUtil.escape("a".equals(showMode) && row != null
							&& row.get(name + ".k") == null ? "" : value)).append("\"/>");
		}
	}


	private void writeList(ActionContext ac, StringBuffer out)
	{
		List<ElementComponent> columns = new ArrayList<ElementComponent>();
		List<ElementComponent> hidden = new ArrayList<ElementComponent>();
		for (ElementComponent ec : elements)
		{
			if (!ec.isBody() || ec instanceof GroupElement)
				continue;
			// The mode for index -1 sorts elements into visible columns and hidden fields for all
			// rows; group headings never become columns.
			int mode = ec.getShowMode(-1);
			if (mode == ElementComponent.HIDDEN)
				hidden.add(ec);
			else if (mode != ElementComponent.NONE)
				columns.add(ec);
		}
		out.append("<table class=\"list\" id=\"list_").append(id).append("\"><thead><tr>");
		if (selectable)
			out.append("<th class=\"sel\"><input type=\"checkbox\" onclick=\"selectAll(this,'").append(id)
					.append("')\"/></th>");
		for (ElementComponent ec : columns)
			out.append("<th>").append(ec.getLabel(ac)).append("</th>");
		out.append("</tr></thead><tbody").append(rowsVisible ? "" : " style=\"display:none\"").append(">");
		int size = data == null ? 0 : data.size();
		UnitSettings settings = ac.getSession().getUnitSettings(domain, id);
		// The session size wins when it is 0 or more; a max of 0 shows all rows.
		int max = settings.getMaxSize() >= 0 ? settings.getMaxSize() : pageSize;
		int count = size;
		int first = 0;
		// Example: with 45 rows and max 20 there are 3 pages; a requested page 5 is clamped to 3,
		// giving first 40 and last 45.
		if (max > 0 && size > max)
		{
			int pages = (size + max - 1) / max;
			int number = Math.min(pages, Math.max(1, ac.getRequestParameterInt(id + "._pn", settings.getPageNumber())));
			// Storing the page number means a later render without "._pn" stays on the same page.
			settings.setPageNumber(number);
			first = (number - 1) * max;
		}
		else if (max > 0 && settings.getRowCount() > size)
			count = settings.getRowCount();
		int last = max > 0 ? Math.min(size, first + max) : size;
		for (int i = first; i < last; i++)
			writeRow(ac, out, columns, hidden, i, data.getRow(i));
		out.append("</tbody>");
		// Outside mode "s", a template row with index -1 and no data follows the body.
		if (!"s".equals(showMode))
		{
			out.append("<template id=\"template_").append(id).append("\">");
			writeRow(ac, out, columns, hidden, -1, null);
			out.append("</template>");
		}
		out.append("</table>");
		// The pager counts from count, not from the data size. With count 45 and max 20 it shows 3
		// entries, the current one as plain text.
		if (max > 0 && count > max)
		{
			int pages = (count + max - 1) / max;
			out.append("<div class=\"pager\">");
			for (int p = 1; p <= pages; p++)
			{
				if (p == settings.getPageNumber())
					out.append("<span>").append(p).append("</span> ");
				else
					out.append("<a href=\"javascript:doPage('").append(id).append("',").append(p).append(")\">").append(p)
							.append("</a> ");
			}
			out.append("<input type=\"hidden\" name=\"").append(id).append("._pn\" value=\"")
					.append(settings.getPageNumber()).append("\"/></div>");
		}
	}


	private void writeRow(ActionContext ac, StringBuffer out, List<ElementComponent> columns,
			List<ElementComponent> hidden, int index, Row row)
	{
		String css = rowCss.get(index);
		out.append("<tr").append(css == null ? "" : " class=\"" + css + "\"").append(">");
		// Hidden fields and key inputs go into the first cell of the row: the selection cell when
		// the list is selectable, else the first column, else a cell of their own at the end.
		StringBuffer first = new StringBuffer();
		for (ElementComponent ec : hidden)
			ec.write(ac, first, index, row);
		writeKeys(first, row);
		if (selectable)
		{
			String selected = row == null ? null : row.get("_s_" + id);
			// The hidden input always posts 0 or 1, so every row posts a value in row order; an
			// unchecked box alone would post nothing. The check box must follow the hidden input
			// directly, because its onclick writes to previousSibling.
			out.append("<td class=\"sel\">").append(first).append("<input type=\"hidden\" name=\"_s_").append(id)
					.append("\" value=\"").append("1".equals(selected) ? "1" : "0")
					.append("\"/><input type=\"checkbox\" onclick=\"this.previousSibling.value=this.checked?'1':'0'\"")
					.append("1".equals(selected) ? " checked=\"checked\"" : "").append(getListSelectAttribute(index))
					.append("/></td>");
			first.setLength(0);
		}
		for (ElementComponent ec : columns)
		{
			int mode = ec.getShowMode(index);
			out.append("<td");
			String tdCss = ec.getCellCss(index);
			if (!Checker.isEmpty(tdCss))
				out.append(" class=\"").append(tdCss).append("\"");
			if (ec.getTdWidth() > 0)
				out.append(" style=\"width:").append(ec.getTdWidth()).append("px\"");
			out.append(">").append(first);
			first.setLength(0);
			// A NONE cell stays empty but is still written, so the cells line up with the header.
			if (mode == ElementComponent.HIDDEN || mode == ElementComponent.NONE)
			{
				if (mode == ElementComponent.HIDDEN)
					ec.write(ac, out, index, row);
			}
			else
				ec.write(ac, out, index, row);
			out.append("</td>");
		}
		// Only reached when the row has no columns and no selection cell to take the hidden
		// fields.
		if (first.length() > 0)
			out.append("<td>").append(first).append("</td>");
		out.append("</tr>");
	}
}
