package com.ixrevo.flow.meta;

import com.ixrevo.util.DomainCache;

/**
 * Flows in use, by domain and id.
 */
public class FlowCache
{
	private static final DomainCache<Object> cache = new DomainCache<Object>();


	public static void clear(String domain, String flowId)
	{
		cache.clear(domain, flowId);
	}


	public static void clearAll(String domain)
	{
		cache.clearAll(domain);
	}
}
