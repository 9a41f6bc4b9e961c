/*
 * Builds a value/name list of the CGROUP rows with t=5 for the current console domain, ordered by
 * gid. Type 5 is also the type whose references GroupReferenceUtil rewrites in CHART. The domain
 * comes from ConsoleDomainUtil, and the query runs on that domain's DB from DBHelper.
 */
package com.ixrevo.dev.group;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.dev.SQLUtil;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.MapListFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChartGroupMapListFactory implements MapListFactory{
	private static final Logger log = LoggerFactory.getLogger(ChartGroupMapListFactory.class);
	
	private static final String SQL="select gid as value,n as name from CGROUP where t=5 order by gid";
	public MapList getMapList(ActionContext ac){
		try {
			String domain=ConsoleDomainUtil.getDomain(ac);
			DB db=DBHelper.getDomainDB(domain);
			MapList list=db.query(SQL);
			SQLUtil.resetEnumName(list);
			return list;
		} catch (Exception e) {
			log.error("create ChartGroup Enumeration failed:",e);
			return null;
		}
	}
}
