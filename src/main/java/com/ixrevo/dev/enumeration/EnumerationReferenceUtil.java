/*
 * Repoints element references from one enumeration id to another, then clears the domain's unit
 * and page caches so the change is seen.
 */
package com.ixrevo.dev.enumeration;

import com.ixrevo.jdbc.DB;
import com.ixrevo.util.Checker;
import com.ixrevo.view.page.PageCache;
import com.ixrevo.view.unit.UnitCache;

//设置枚举引用关系
public class EnumerationReferenceUtil
{
    private static final String SQL_REFERENCE="update ELEMENT set r=? where c in (3,6,42,43,44,48,53,56) and r=?";
    
    public static void update(DB db,String domain,String oldEnumerationId,String newEnumerationId) throws Exception
    {
        // The update is skipped when the old id is empty or equal to the new one. Delete passes ""
        // as the new id, which blanks the references.
        if (!Checker.isEmpty(oldEnumerationId) && !oldEnumerationId.equals(newEnumerationId))
        {
            // Only ELEMENT rows whose c is in the listed set and whose r equals the old id are
            // changed.
            db.execute(SQL_REFERENCE,new String[]{newEnumerationId,oldEnumerationId},new int[]{2,2});
            UnitCache.clearAll(domain);
            PageCache.clearAll(domain);
        }
    }

}
