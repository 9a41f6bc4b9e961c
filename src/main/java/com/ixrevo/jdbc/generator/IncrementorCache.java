package com.ixrevo.jdbc.generator;

import com.ixrevo.util.DomainCache;

/**
 * Incrementors in use, by domain and id.
 */
public class IncrementorCache
{
	private static final DomainCache<Object> cache = new DomainCache<Object>();


	public static void clear(String domain, String id)
	{
		cache.clear(domain, id);
	}
}
