/*
 * Builds a value/name list of every table in the console domain, with t as value and tl as name,
 * sorted by t, and passes it through SQLUtil.resetEnumName. Any exception is logged and null is
 * returned, so callers must handle null.
 */
package com.ixrevo.dev.table;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.dev.SQLUtil;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.MapListFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableMapListFactory implements MapListFactory{
	private static final Logger log=LoggerFactory.getLogger(TableMapListFactory.class);
	private static final String SQL="select t as value,tl as name from T order by t";
	
	public MapList getMapList(ActionContext ac){
		try{
			String domain=ConsoleDomainUtil.getDomain(ac);
			DB db=DBHelper.getDomainDB(domain);
			MapList list=db.query(SQL);
			SQLUtil.resetEnumName(list);
			return list;			
		}catch(Exception e){
			log.error("create Enumeration failed:" + e);
			return null;			
		}
	}
}
