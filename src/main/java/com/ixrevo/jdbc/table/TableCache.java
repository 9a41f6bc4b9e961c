package com.ixrevo.jdbc.table;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TableCache
{
	private static final Map<String, Map<String, TableMeta>> cache = new ConcurrentHashMap<String, Map<String, TableMeta>>();


	static Map<String, TableMeta> getDomain(String domain)
	{
		return cache.computeIfAbsent(domain, d -> new ConcurrentHashMap<String, TableMeta>());
	}


	public static void clear(String domain, String tableName)
	{
		if (tableName != null)
			getDomain(domain).remove(tableName);
	}


	public static void clearAll(String domain)
	{
		cache.remove(domain);
	}
}
