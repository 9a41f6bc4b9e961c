/*
 * Builds a value/name enumeration from the UNIT table of the console's current domain. Only rows
 * with c equal to 3 are included, ordered by u.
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
 * 查询单元枚举
 */
public class QueryUnitMapListFactory implements MapListFactory {
	private static final Logger log = LoggerFactory.getLogger(QueryUnitMapListFactory.class);
	/**
	 * Aliasing u and ti as value and name gives the column names the enumeration list is read by.
	 */
	private static final String SQL="select u as value ,ti as name from UNIT where c=3 order by u";
	
	@Override 
	public MapList getMapList(ActionContext ac) {
		try {
			String domain=ConsoleDomainUtil.getDomain(ac);
			DB db=DBHelper.getDomainDB(domain);			
			MapList list= db.query(SQL); 
			SQLUtil.resetEnumName(list);
			return list;
		} catch (Exception e) {
			// Any failure is logged and the method falls through to return null, so callers must
			// handle a null list.
			log.error("create Unit Enumeration failed:"+e);			
		}
		return null;
	}


}
