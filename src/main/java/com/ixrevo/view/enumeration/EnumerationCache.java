package com.ixrevo.view.enumeration;

import com.ixrevo.MapList;
import com.ixrevo.util.DomainCache;

/**
 * Items of the enumerations that keep them: those of items (dm 1), and those with cache on.
 */
public class EnumerationCache
{
	static final DomainCache<MapList> cache = new DomainCache<MapList>();


	public static void clear(String domain, String enumerationId)
	{
		cache.clear(domain, enumerationId);
	}


	public static void clearAll(String domain)
	{
		cache.clearAll(domain);
	}
}
