package com.ixrevo;

import com.ixrevo.context.ActionContext;

/**
 * A unit (a UNIT row and its elements): a form, list or query shown in a page. Show modes: "a"
 * add, "e" edit, "s" scan.
 */
public interface Unit
{
	String getId();

	String getShowMode();

	void setShowMode(String showMode);

	void setTitle(String title);

	/**
	 * The element of that id, or null.
	 */
	Element getElement(String id);

	void removeElement(String id);

	/**
	 * Removes a group element and the elements of its group.
	 */
	void removeGroup(String groupId);

	void addElement(Element element);

	MapList getData();

	void setData(MapList data);

	void setRowCss(int row, String css);

	/**
	 * Attributes of the row's selection box, and of its selects.
	 */
	void setListSelectAttribute(int row, String attribute);

	/**
	 * HTML shown above the unit's fields.
	 */
	void setContent(String content);

	void setColumn(int column);

	Page getPage();

	String write(ActionContext ac);
}
