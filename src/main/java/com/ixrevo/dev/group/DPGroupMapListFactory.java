/*
 * Builds a value/name list of the CGROUP rows with t=6, ordered by gid, from the current console
 * domain's database. Type 6 is also the type whose references GroupReferenceUtil rewrites in
 * DPCONFIG.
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

public class DPGroupMapListFactory implements MapListFactory{
	private static final Logger log = LoggerFactory.getLogger(DPGroupMapListFactory.class);
	/**
	 * gid is aliased to value and n to name, so each row carries the value/name pair that the list
	 * and SQLUtil.resetEnumName work on.
	 */
	private static final String SQL="select gid as value,n as name from CGROUP where t=6 order by gid";
	public MapList getMapList(ActionContext ac){
		try {
			String domain=ConsoleDomainUtil.getDomain(ac);
			DB db=DBHelper.getDomainDB(domain);
			MapList list=db.query(SQL);
			SQLUtil.resetEnumName(list);
			return list;
		} catch (Exception e) {
			log.error("create DPGroup Enumeration failed:",e);
			return null;
		}
	}
}
