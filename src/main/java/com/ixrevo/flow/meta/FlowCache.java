package com.ixrevo.flow.meta;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Flows in use, by domain and id.
 */
public class FlowCache
{
	private static final Map<String, Map<String, Object>> cache = new ConcurrentHashMap<String, Map<String, Object>>();


	public static void clear(String domain, String flowId)
	{
		Map<String, Object> flows = cache.get(domain);
		if (flows != null && flowId != null)
			flows.remove(flowId);
	}


	public static void clearAll(String domain)
	{
		cache.remove(domain);
	}
}
