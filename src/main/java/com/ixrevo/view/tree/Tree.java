package com.ixrevo.view.tree;

import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.expression.LangExpression;
import com.ixrevo.view.element.ElementUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a tree and its children.
 */
public class Tree
{
	private String id;

	private String name;

	private String icon;

	private String checkValue;

	private String attribute;

	private String action;

	private final List<Tree> children = new ArrayList<Tree>();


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


	public void setIcon(String icon)
	{
		this.icon = icon;
	}


	/**
	 * The value the node's check box posts; without one, its id.
	 */
	public void setCheckValue(String value)
	{
		checkValue = value;
	}


	public String getCheckValue()
	{
		return checkValue;
	}


	/**
	 * Attributes of the node's label, such as "oncontextmenu=wm1()".
	 */
	public void setAttribute(String attribute)
	{
		this.attribute = attribute;
	}


	/**
	 * The URL a click on the node opens.
	 */
	public void setAction(String action)
	{
		this.action = action;
	}


	public void add(Tree child)
	{
		children.add(child);
	}


	/**
	 * The nodes of this subtree, this one included.
	 */
	public int size()
	{
		int size = 1;
		for (Tree child : children)
			size += child.size();
		return size;
	}


	/**
	 * The children of this node.
	 */
	public List<Tree> getLeafs()
	{
		return children;
	}


	/**
	 * The tree as nested lists; when the root has a check value, each node has a check box.
	 */
	public void write(ActionContext ac, StringBuffer out)
	{
		out.append("<ul class=\"tree\">");
		write(ac, out, checkValue != null);
		out.append("</ul>");
	}


	private void write(ActionContext ac, StringBuffer out, boolean check)
	{
		out.append("<li id=\"").append(ElementUtil.escape(id)).append("\"><span class=\"node\"");
		if (attribute != null && attribute.length() > 0)
			out.append(" ").append(attribute);
		out.append(">");
		if (!children.isEmpty())
			out.append("<span class=\"toggle\" onclick=\"toggleNode(this)\">-</span>");
		if (check)
			out.append("<input type=\"checkbox\" name=\"_treecheck\" value=\"")
					.append(ElementUtil.escape(checkValue != null ? checkValue : id)).append("\" onclick=\"checkNode(this)\"/>");
		if (icon != null)
			out.append("<img src=\"").append(ElementUtil.escape(icon)).append("\"/>");
		String label = ElementUtil.escape(LangExpression.resolve(ac, name));
		if (action != null && action.length() > 0)
			out.append("<a href=\"").append(ElementUtil.escape(action)).append("\" onclick=\"return openMain(this.href)\">")
					.append(label).append("</a>");
		else
			out.append(label);
		out.append("</span>");
		if (!children.isEmpty())
		{
			out.append("<ul>");
			for (Tree child : children)
				child.write(ac, out, check);
			out.append("</ul>");
		}
		out.append("</li>");
	}
}
