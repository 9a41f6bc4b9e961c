package com.ixrevo.jdbc.generator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Incrementors in use, by domain and id.
 */
public class IncrementorCache
{
	private static final Map<String, Map<String, Object>> cache = new ConcurrentHashMap<String, Map<String, Object>>();


	public static void clear(String domain, String id)
	{
		Map<String, Object> incrementors = cache.get(domain);
		if (incrementors != null && id != null)
			incrementors.remove(id);
	}
}
