/*
 * Builds a value/name enumeration from the UNIT table of the console's current domain. Rows with c
 * equal to 1, 2 or 3 are included, ordered by u.
 */
package com.ixrevo.dev.unit;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.dev.SQLUtil;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.MapListFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 版面单元、带控制枚举
 * 
 */
public class UnitMapListFactory implements MapListFactory {
	private static final Logger log = LoggerFactory.getLogger(UnitMapListFactory.class);
	/**
	 * The query is protected, so subclasses can reuse the same filter and aliases.
	 */
	protected static final String SQL="select u as value ,ti as name from UNIT where (c=1 or c=2 or c=3) order by u";
	
	@Override
	public MapList getMapList(ActionContext ac) {
		try {
			String domain=ConsoleDomainUtil.getDomain(ac);
			DB db=DBHelper.getDomainDB(domain);			
			MapList list= db.query(SQL); 
			SQLUtil.resetEnumName(list);
			return list;
		} catch (Exception e) {
			// Any failure is logged and null is returned, so callers must allow for a missing
			// list.
			log.error("create Unit Enumeration failed:"+e);			
		}
		return null;
	}


}
