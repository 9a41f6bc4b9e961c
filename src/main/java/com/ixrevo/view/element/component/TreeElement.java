package com.ixrevo.view.element.component;

import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.view.element.ElementComponent;
import com.ixrevo.view.tree.Tree;
import com.ixrevo.view.tree.TreeProvider;

/**
 * Type 85: a tree, the one set as its object or the one its reference names. A root with a check
 * value gives every node a check box posting as _treecheck.
 */
public class TreeElement extends ElementComponent
{
	public int getShowMode(int row)
	{
		int mode = super.getShowMode(row);
		return mode == NONE || mode == HIDDEN ? NONE : INPUT;
	}


	protected void writeControl(ActionContext ac, StringBuffer out, int row, Row data, String value, int mode)
	{
		Tree tree = (Tree) object;
		if (tree == null && reference != null && unit != null)
		{
			try
			{
				tree = TreeProvider.getTree(ac, unit.getDomain(), reference);
			}
			catch (Exception e)
			{
				throw new IllegalStateException("tree " + reference, e);
			}
		}
		if (tree != null)
			tree.write(ac, out);
	}
}
