/*
 * Moves role privilege rows in AROLEPRIVILEGE from an old unit or enumeration id to a new one
 * within a domain, then clears RoleCache. updateUnit rewrites rows of type 1, 2 or 3, and
 * updateEnum rewrites rows of type 4.
 */
package com.ixrevo.dev;

import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.user.role.RoleCache;
import com.ixrevo.util.Checker;

public class AuthReferenceUtil
{
	/**
	 * Parameters bind in this order: new id, domain, old id. The arrays built in updateUnit and
	 * updateEnum follow that order.
	 */
	private static final String UNIT =
		"update AROLEPRIVILEGE set rid=? where domain=? and (type=1 or type=2 or type=3) and rid=?";

	private static final String ENUMERATION =
		"update AROLEPRIVILEGE set rid=? where domain=? and type=4 and rid=?";

	private static final int[] TYPES = new int[] { 2, 2, 2 };


	public static void updateUnit(String domain, String oldUnitId, String newUnitId) throws Exception
	{
		// An empty old id, or an old id equal to the new one, returns before any database work or
		// cache clearing.
		if (Checker.isEmpty(oldUnitId) || oldUnitId.equals(newUnitId))
			return;

		DB db = DBFactory.getDB();

		String[] paras = new String[] { newUnitId, domain, oldUnitId };

		db.execute(UNIT, paras, TYPES);

		// Runs only after execute returns; if execute throws, the cache is left as it was.
		RoleCache.clearAll();
	}


	public static void updateElement(String domain, String newUnitId, String oldUnitId, String newElementId,
			String oldElementId)
	{

	}


	public static void updateUnitData(String domain, String newEnumId, String oldEnumId, String newValue,
			String oldValue)
	{

	}


	public static void updateEnum(String domain, String oldEnumId, String newEnumId) throws Exception
	{
		if (Checker.isEmpty(oldEnumId) || oldEnumId.equals(newEnumId))
			return;

		DB db = DBFactory.getDB();

		String[] paras = new String[] { newEnumId, domain, oldEnumId };

		db.execute(ENUMERATION, paras, TYPES);

		RoleCache.clearAll();
	}


	public static void updateEnumData(String domain, String newEnumId, String oldEnumId, String newValue,
			String oldValue)
	{

	}

}
