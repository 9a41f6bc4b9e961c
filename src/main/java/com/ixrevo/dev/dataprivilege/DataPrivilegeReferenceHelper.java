/*
 * Moves references in UNIT and ENUMCONFIG from an old data-privilege id to a new one, then clears
 * the domain's unit, page and enumeration caches so stale definitions are not served.
 */
package com.ixrevo.dev.dataprivilege;

import com.ixrevo.jdbc.DB;
import com.ixrevo.util.Checker;
import com.ixrevo.view.enumeration.EnumerationCache;
import com.ixrevo.view.page.PageCache;
import com.ixrevo.view.unit.UnitCache;

/**
*数据权限引用助手
*
*/
public class DataPrivilegeReferenceHelper
{
	private static final String SQL_UNIT_REFERENCE="update UNIT set dpid=? where dpid=?";
	private static final String SQL_ENUMERATION_REFERENCE="update ENUMCONFIG set dpid=? where dpid=?";
	/**
	* 更新引用 
	* @param db 数据库连接
	* @param domain 二次开发域名
	* @param oldDpid 原数据权限标识
	* @param dpid 数据权限标识
	* @throws Exception 异常
	*/
	public static void update(DB db,String domain,String oldDpid,String dpid)
   	 throws Exception
    {
		// Nothing changes when there is no old id or the id is unchanged; for example, old a and
		// new a return before any update.
		if(Checker.isEmpty(oldDpid))
			return;
		if(oldDpid.equals(dpid)) //没有改变标识
			return;
		db.execute(SQL_UNIT_REFERENCE,new String[]{dpid,oldDpid},new int[]{2,2});
		db.execute(SQL_ENUMERATION_REFERENCE,new String[]{dpid,oldDpid},new int[]{2,2});
		UnitCache.clearAll(domain);
		PageCache.clearAll(domain);
		EnumerationCache.clearAll(domain);
	}
}
