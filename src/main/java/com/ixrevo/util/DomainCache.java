package com.ixrevo.util;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Values kept by domain and id: what the runtime read of a domain's rows, until cleared.
 */
public class DomainCache<V>
{
	public interface Loader<V>
	{
		V load() throws Exception;
	}

	private static final List<DomainCache<?>> caches = new CopyOnWriteArrayList<DomainCache<?>>();

	private final Map<String, Map<String, V>> cache = new ConcurrentHashMap<String, Map<String, V>>();


	public DomainCache()
	{
		caches.add(this);
	}


	/**
	 * Clears every cache of that domain (after its rows changed in bulk, as a version import).
	 */
	public static void clearDomain(String domain)
	{
		for (DomainCache<?> c : caches)
			c.clearAll(domain);
	}


	public V get(String domain, String id)
	{
		Map<String, V> values = cache.get(domain);
		return values == null ? null : values.get(id);
	}


	/**
	 * The value, loaded and kept when there is none yet.
	 */
	public V get(String domain, String id, Loader<V> loader) throws Exception
	{
		V value = get(domain, id);
		if (value == null)
		{
			value = loader.load();
			put(domain, id, value);
		}
		return value;
	}


	public void put(String domain, String id, V value)
	{
		cache.computeIfAbsent(domain, d -> new ConcurrentHashMap<String, V>()).put(id, value);
	}


	public void clear(String domain, String id)
	{
		Map<String, V> values = cache.get(domain);
		if (values != null && id != null)
			values.remove(id);
	}


	public void clearAll(String domain)
	{
		cache.remove(domain);
	}
}
