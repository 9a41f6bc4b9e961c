/*
 * Supplies an option list of units from the current console domain. It queries UNIT rows with c of
 * 1 or 2, ordered by u, using u as value and ti as name. SQLUtil then resets the names and
 * OracleUtil filters on column t.
 */
package com.ixrevo.dev.flow;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.dev.OracleUtil;
import com.ixrevo.dev.SQLUtil;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.MapListFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Description: 获取当前流程所属领域的所有界面元素</p>
 */
public class FlowUnitMapListFactory implements MapListFactory{
	private static final Logger log = LoggerFactory.getLogger(FlowUnitMapListFactory.class);
	
	private static final String SQL = "select u as value ,ti as name,t from UNIT where (c=1 or c=2) order by u";
	
	public MapList getMapList(ActionContext ac){
		try{
			String domain = ConsoleDomainUtil.getDomain(ac);
			DB db = DBHelper.getDomainDB(domain);
			MapList ml  = db.query(SQL);
			SQLUtil.resetEnumName(ml);
            return OracleUtil.filterNULL(ml, "t");
		}catch(Exception e){
			// Any failure is logged and null is returned instead of an exception, so callers must
			// handle a missing list.
			log.error("create Unit Enumeration failed:" +e);
			return null;
		}
	}
}
