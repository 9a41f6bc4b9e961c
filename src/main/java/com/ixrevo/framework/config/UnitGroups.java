/*
 * Caches each domain's type-2 CGROUP rows (gid, n), ordered by o then gid, querying the domain
 * database on the first getGroups; reload removes the entry so the next call queries again.
 */
package com.ixrevo.framework.config;

import com.ixrevo.MapList;
import com.ixrevo.jdbc.util.DBHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The unit groups (CGROUP rows of type 2) of each domain.
 */
public class UnitGroups
{
	private static final Map<String, MapList> groups = new ConcurrentHashMap<String, MapList>();


	public static MapList getGroups(String domain) throws Exception
	{
		MapList list = groups.get(domain);
		if (list == null)
		{
			list = DBHelper.getDomainDB(domain).query("select gid,n from CGROUP where t=2 order by o,gid");
			groups.put(domain, list);
		}
		return list;
	}


	public static void reload(String domain)
	{
		groups.remove(domain);
	}
}
