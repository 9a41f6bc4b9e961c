/*
 * Renames the table referenced by UNIT rows and clears the domain's unit and page caches. It does
 * nothing when the old name is empty or equals the new one.
 */
package com.ixrevo.dev.table;

import com.ixrevo.jdbc.DB;
import com.ixrevo.util.Checker;
import com.ixrevo.view.page.PageCache;
import com.ixrevo.view.unit.UnitCache;

/**
 * 如果表名更改，则要更改unit中配置的表名
 * 
 */
public class TableReferenceUtil{
	private static final String SQL_REFERENCE="update UNIT set t=? where t=?";//更新引用表名的unit
	
	public static void update(DB db,String domain,String oldTableName,String newTableName) throws Exception{
		if(Checker.isEmpty(oldTableName)) return;		
		if(oldTableName.equals(newTableName)) return;
		
		// Parameter order is new then old, matching "set t=? where t=?".
		db.execute(SQL_REFERENCE,new String[]{newTableName,oldTableName},new int[]{2,2});
		
		//由于更改了unit的相应表，因此清除缓冲
		UnitCache.clearAll(domain);
		PageCache.clearAll(domain);		
	}
}
