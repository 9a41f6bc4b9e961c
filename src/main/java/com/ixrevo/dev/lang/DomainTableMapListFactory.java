/*
 * Supplies the console domain's tables from T as value/name pairs ordered by t, passed through
 * SQLUtil.resetEnumName. Any failure is logged and null is returned instead of thrown, so callers
 * must handle a null list.
 */
package com.ixrevo.dev.lang;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.dev.SQLUtil;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.MapListFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DomainTableMapListFactory implements MapListFactory {

	private static final Logger	log	= LoggerFactory.getLogger(DomainTableMapListFactory.class);

	private static final String	SQL	= "select t as value,tl as name from T order by t";


	public MapList getMapList(ActionContext ac) {
		String domain;
		try {
			domain = ConsoleDomainUtil.getDomain(ac);
			DB db = DBHelper.getDomainDB(domain);
			MapList ml = db.query(SQL);
			SQLUtil.resetEnumName(ml);
			return ml;
		} catch (Exception e) {
			log.error("create Enumeration failed:" + e);
			return null;
		}
	}
}
