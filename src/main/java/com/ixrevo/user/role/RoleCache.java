package com.ixrevo.user.role;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Role privileges in force (AROLEPRIVILEGE), by role.
 */
public class RoleCache
{
	private static final Map<String, Object> cache = new ConcurrentHashMap<String, Object>();


	public static void clearAll()
	{
		cache.clear();
	}
}
