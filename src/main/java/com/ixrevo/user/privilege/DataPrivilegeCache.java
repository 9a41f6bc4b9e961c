package com.ixrevo.user.privilege;

import com.ixrevo.util.DomainCache;

/**
 * Data privileges in force, by domain and "kind/object" (kind 3 unit, 4 enumeration).
 */
public class DataPrivilegeCache
{
	private static final DomainCache<Object> cache = new DomainCache<Object>();


	public static void clear(String domain, String objectType, String objectId)
	{
		cache.clear(domain, objectType + "/" + objectId);
	}


	public static void clearAll(String domain)
	{
		cache.clearAll(domain);
	}
}
