package com.ixrevo.support;

import com.ixrevo.context.ActionContext;
import com.ixrevo.view.tree.Tree;

/**
 * Builds a tree whose TREECONFIG row names this class (TREECONFIG.tf).
 */
public abstract class TreeFactory
{
	public abstract Tree createTree(ActionContext ac, String domain) throws Exception;
}
