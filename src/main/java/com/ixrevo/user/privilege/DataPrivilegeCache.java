package com.ixrevo.user.privilege;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Data privileges in force, by domain and "kind/object" (kind 3 unit, 4 enumeration).
 */
public class DataPrivilegeCache
{
	private static final Map<String, Map<String, Object>> cache = new ConcurrentHashMap<String, Map<String, Object>>();


	public static void clear(String domain, String objectType, String objectId)
	{
		Map<String, Object> privileges = cache.get(domain);
		if (privileges != null)
			privileges.remove(objectType + "/" + objectId);
	}


	public static void clearAll(String domain)
	{
		cache.remove(domain);
	}
}
