/*
 * Shares one per-domain cache of table metadata with TableMetaFactory; clearing an entry makes the
 * next lookup reload it.
 */
package com.ixrevo.jdbc.table;

import com.ixrevo.util.DomainCache;

public class TableCache
{
	static final DomainCache<TableMeta> cache = new DomainCache<TableMeta>();


	public static void clear(String domain, String tableName)
	{
		cache.clear(domain, tableName);
	}


	public static void clearAll(String domain)
	{
		cache.clearAll(domain);
	}
}
