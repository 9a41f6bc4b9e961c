/*
 * Renders a tree preview. When both the console domain and the treeid parameter are present, the
 * tree built by TreeProvider is put on the unit's tree element; otherwise the unit is written
 * without it.
 */
package com.ixrevo.dev.tree;

import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;
import com.ixrevo.view.tree.TreeProvider;

public class TreePreviewUI implements UnitInterceptor
{
    public String intercept(ActionContext ac, Unit unit) throws Exception
    {
        String domain = ConsoleDomainUtil.getDomain(ac);
        String treeId = ac.getRequestParameter("treeid"); //树标识
        if (!Checker.isEmpty(domain) && !Checker.isEmpty(treeId))
        {
            unit.getElement("tree").setObject(TreeProvider.getTree(ac, domain, treeId));
        }

        return unit.write(ac);
    }
}
