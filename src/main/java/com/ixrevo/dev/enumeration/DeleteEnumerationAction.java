/*
 * Deletes one enumeration, named by the "eid" request parameter, and does nothing when that
 * parameter is empty. It first reads the config row's "l" column and stops if
 * ObjectChecker.invalid rejects it. Otherwise it deletes the config row, then the data rows,
 * clears the cached copies for the domain and blanks every element reference to the id.
 */
package com.ixrevo.dev.enumeration;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.DomainAction;
import com.ixrevo.dev.ObjectChecker;
import com.ixrevo.jdbc.DB;
import com.ixrevo.user.privilege.DataPrivilegeCache;
import com.ixrevo.util.Checker;
import com.ixrevo.view.enumeration.EnumerationCache;
import com.ixrevo.view.enumeration.EnumerationConfigCache;

//删除一个枚举
public class DeleteEnumerationAction extends DomainAction
{
    private static final String SQL_CHECK="select l from ENUMCONFIG where enumid=?";
    private static final String SQL_CONFIG="delete from ENUMCONFIG where enumid=?";
    private static final String SQL_ENUMERATION="delete from ENUM where enumid=?";
    
    /**
     * 删除一个枚举，包括配置信息和枚举数据
     */
    public void doAction(DB db,ActionContext ac) throws Exception
    {
        String eid=ac.getRequestParameter("eid");
        if (!Checker.isEmpty(eid))
        {
            MapList list=db.query(SQL_CHECK,eid,2);
            // When the check fails, nothing has been deleted or cleared yet, so the enumeration
            // stays whole.
            if (ObjectChecker.invalid(ac,list,"l"))
            {
                return;
            }
            
            db.execute(SQL_CONFIG,eid,2);
            db.execute(SQL_ENUMERATION,eid,2);
            
            // The caches are cleared only after both deletes, so no later read can reload the
            // removed rows.
            EnumerationCache.clear(domain,eid);//清除枚举
            EnumerationConfigCache.clear(domain,eid);
            
            DataPrivilegeCache.clear(domain,"4",eid);//清除数据权限缓存
            
            // Passing "" as the new id makes the update rewrite each matching element reference to
            // an empty string.
            EnumerationReferenceUtil.update(db,domain,eid,"");//更新引用关系
        }
    }

}
