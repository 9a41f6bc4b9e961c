/*
 * Deletes the tree named by the treeid request parameter: first its TREECONFIG row, then all its
 * TREE item rows. It then clears both tree caches for the domain and blanks page references to it.
 * An empty treeid makes the action do nothing.
 */
package com.ixrevo.dev.tree;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.DomainAction;
import com.ixrevo.dev.ObjectChecker;
import com.ixrevo.jdbc.DB;
import com.ixrevo.util.Checker;
import com.ixrevo.view.tree.TreeCache;
import com.ixrevo.view.tree.TreeConfigCache;

public class DeleteTreeAction extends DomainAction
{
    private static final String SQL_CHECK = "select l from TREECONFIG where tid=?";
    private static final String SQL_CONFIG = "delete from TREECONFIG where tid=?";
    private static final String SQL_ITEM = "delete from TREE where tid=?";

    public void doAction(DB db, ActionContext ac) throws Exception
    {
        String treeId = ac.getRequestParameter("treeid"); //树 ID
        if (!Checker.isEmpty(treeId))
        {
            MapList list = db.query(SQL_CHECK, treeId, 2);
            // The l column of the config row is read first; when ObjectChecker.invalid returns
            // true, the action stops before any delete or cache clear.
            if (ObjectChecker.invalid(ac, list, "l")) return;

            db.execute(SQL_CONFIG, treeId, 2);
            db.execute(SQL_ITEM, treeId, 2);
            TreeCache.clear(domain, treeId);
            TreeConfigCache.clear(domain, treeId);
            // Passing an empty new ID makes TreeReferenceUtil rewrite ELEMENT references from this
            // tree ID to an empty string.
            TreeReferenceUtil.update(db, domain, treeId, "");
        }
    }
}
