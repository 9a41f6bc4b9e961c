/*
 * Each method hands its arguments unchanged to the QueryProcessor method of the same name and
 * returns its result, so interceptors reach the framework's query building through this one class.
 */
package com.ixrevo;

import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.util.QueryProcessor;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.QueryParameters;
import com.ixrevo.jdbc.impl.DBImplementor;

/**
 * Query helpers for interceptors that read a list's data themselves.
 */
public class IxreVo
{
	public static String addWhereAndOrderBy(ActionContext ac, DB db, String sql, String domain, String queryUnitId,
			String tableName, String extra)
	{
		// The DB is cast to DBImplementor here, so any other DB implementation fails with a
		// ClassCastException.
		return QueryProcessor.addWhereAndOrderBy(ac, (DBImplementor) db, sql, domain, queryUnitId, tableName, extra);
	}


	public static QueryParameters getQueryParameters(ActionContext ac, DB db, String sql, String domain, String unitId)
			throws Exception
	{
		return QueryProcessor.getQueryParameters(ac, db, sql, domain, unitId);
	}


	public static Row getQueryRow(ActionContext ac, String domain, String queryUnitId)
	{
		return QueryProcessor.getQueryRow(ac, domain, queryUnitId);
	}
}
