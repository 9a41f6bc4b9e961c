/*
 * Lists the CGROUP rows with t=21 as value/name pairs ordered by gid, for the current console
 * domain. Type 21 is also the type whose references GroupReferenceUtil rewrites in JOB.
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

public class ScheduleGroupMapListFactory implements MapListFactory{
	private static final Logger log = LoggerFactory.getLogger(ScheduleGroupMapListFactory.class);
	private static final String SQL="select gid as value,n as name from CGROUP where t=21 order by gid";
	public MapList getMapList(ActionContext ac){
		try {
			String domain=ConsoleDomainUtil.getDomain(ac);
			DB db=DBHelper.getDomainDB(domain);
			MapList list=db.query(SQL);
			SQLUtil.resetEnumName(list);
			return list;
		} catch (Exception e) {
			log.error("create ScheduleGroup Enumeration failed:",e);
			return null;
		}
	}
}
