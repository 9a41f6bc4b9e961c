/*
 * A TreeFactory subclass whose createTree returns null for every context and domain.
 */
package com.ixrevo.dev.tree;

import com.ixrevo.context.ActionContext;
import com.ixrevo.support.TreeFactory;
import com.ixrevo.view.tree.Tree;

public class TreeTreeFactory extends TreeFactory
{
    public Tree createTree(ActionContext ac, String domain) throws Exception
    {
        return null;
    }
}
