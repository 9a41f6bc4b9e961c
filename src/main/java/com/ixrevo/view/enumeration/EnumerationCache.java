package com.ixrevo.view.enumeration;

import com.ixrevo.MapList;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Items of the enumerations that keep them: those of items (dm 1), and those with cache on.
 */
public class EnumerationCache
{
	private static final Map<String, Map<String, MapList>> cache = new ConcurrentHashMap<String, Map<String, MapList>>();


	static MapList get(String domain, String enumerationId)
	{
		Map<String, MapList> lists = cache.get(domain);
		return lists == null ? null : lists.get(enumerationId);
	}


	static void put(String domain, String enumerationId, MapList list)
	{
		cache.computeIfAbsent(domain, d -> new ConcurrentHashMap<String, MapList>()).put(enumerationId, list);
	}


	public static void clear(String domain, String enumerationId)
	{
		Map<String, MapList> lists = cache.get(domain);
		if (lists != null && enumerationId != null)
			lists.remove(enumerationId);
	}


	public static void clearAll(String domain)
	{
		cache.remove(domain);
	}
}
