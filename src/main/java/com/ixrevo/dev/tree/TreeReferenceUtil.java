/*
 * Repoints page elements from an old tree ID to a new one by rewriting r in ELEMENT rows where
 * c=85, then clears all unit and page caches of the domain.
 */
package com.ixrevo.dev.tree;

import com.ixrevo.jdbc.DB;
import com.ixrevo.util.Checker;
import com.ixrevo.view.page.PageCache;
import com.ixrevo.view.unit.UnitCache;

public class TreeReferenceUtil
{
    private static final String SQL_REFERENCE = "update ELEMENT set r=? where c=85 and r=?"; //更新树在页面中对自己的引用值

    //更新树在页面中的引用
    public static void update(DB db, String domain, String oldTreeId, String newTreeId) throws Exception
    {
        // An empty old ID, or a new ID equal to the old, skips both the update and the cache
        // clears.
        if (!Checker.isEmpty(oldTreeId) && !oldTreeId.equals(newTreeId))
        {
            db.execute(SQL_REFERENCE, new String[] { newTreeId, oldTreeId }, new int[] { 2, 2 });

            //清单元与页缓存
            UnitCache.clearAll(domain);
            PageCache.clearAll(domain);
        }
    }
}
