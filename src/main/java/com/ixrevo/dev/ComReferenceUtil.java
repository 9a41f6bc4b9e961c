/*
 * Read-only lookups that find what refers to a table, enumeration, data privilege, generator or
 * component, using a DB supplied by the caller. Row queries return the whole UNIT row joined with
 * ELEMENT's eid and n, while the generator query joins T with C. Each count variant runs a
 * matching count(*) query and reads the single aliased column.
 */
package com.ixrevo.dev;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.jdbc.DB;

public class ComReferenceUtil
{
	/**
	 * The same alias appears in every count query and in each getInt read, so both sides must
	 * change together.
	 */
	private static final String COUNT_NAME = "rowcount";

	private static final String SQL =
		"select t1.*,t2.eid,t2.n from UNIT t1,ELEMENT t2 where t2.c=? and t2.r=? and t1.u=t2.u";

	private static final String SQL_COUNT = "select count(*) as " + COUNT_NAME + " from ELEMENT where c=? and r=?";

	private static final String SQL_TABLE = "select * from UNIT where t=? ";

	private static final String SQL_TABLE_COUNT = "select count(*) as " + COUNT_NAME + " from UNIT where t=? ";

	/**
	 * The c value list must stay identical to the one in SQL_ENUMERATION_COUNT so that rows and
	 * counts agree.
	 */
	private static final String SQL_ENUMERATION =
		"select t1.*,t2.eid,t2.n from UNIT t1,ELEMENT t2 where t2.c in (3,4,6,7,40,41,42,43,44,46,48,53,56) and t2.r=? and t1.u=t2.u";

	private static final String SQL_ENUMERATION_COUNT = "select count(*) as " + COUNT_NAME
			+ " from ELEMENT where c in (3,4,6,7,40,41,42,43,44,46,48,53,56) and r=? ";

	private static final String SQL_DP = "select * from UNIT where dpid=? ";

	private static final String SQL_INCREMENTOR =
		"select t1.*,t2.c,t2.cl from T t1,C t2 where t2.g=? and t1.t=t2.t";


	public static MapList getTableReference(DB db, String tableName) throws Exception
	{
		return db.query(SQL_TABLE, tableName, 2);
	}


	public static int getTableReferenceCount(DB db, String tableName) throws Exception
	{
		MapList list = db.query(SQL_TABLE_COUNT, tableName, 2);

		// count(*) returns exactly one row, so row 0 exists; 0 is passed as the getInt default.
		Row row = list.getRow(0);

		return row.getInt(COUNT_NAME, 0);
	}


	public static MapList getEnumerationReference(DB db, String eid) throws Exception
	{
		return db.query(SQL_ENUMERATION, eid, 2);
	}


	public static int getEnumerationReferenceCount(DB db, String eid) throws Exception
	{
		MapList list = db.query(SQL_ENUMERATION_COUNT, eid, 2);

		Row row = list.getRow(0);

		return row.getInt(COUNT_NAME, 0);
	}


	public static MapList getDataPrivilegeReference(DB db, String dpid) throws Exception
	{
		return db.query(SQL_DP, dpid, 2);
	}


	public static MapList getIncrementorReference(DB db, String generatorId) throws Exception
	{
		return db.query(SQL_INCREMENTOR, generatorId, 2);
	}


	public static MapList getReference(DB db, String componentId, String id) throws Exception
	{
		// componentId binds to t2.c and id binds to t2.r, and the type array pairs with them
		// position by position.
		return db.query(SQL, new String[] { componentId, id }, new int[] { 12, 2 });
	}


	public static int getReferenceCount(DB db, String componentId, String id) throws Exception
	{
		MapList list = db.query(SQL_COUNT, new String[] { componentId, id }, new int[] { 12, 2 });

		Row row = list.getRow(0);

		return row.getInt(COUNT_NAME, 0);
	}
}
