package com.ixrevo.view.enumeration;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.util.Checker;
import com.ixrevo.util.DomainCache;

/**
 * ENUMCONFIG rows: dm 1 items (ENUM), 0 SQL d on the domain's metadata database, 2 SQL d on its
 * data source, 3 class d (a MapListFactory); c 1 keeps read items.
 */
public class EnumerationConfigCache
{
	private static final DomainCache<Row> cache = new DomainCache<Row>();


	static Row getConfig(String domain, String id) throws Exception
	{
		return cache.get(domain, id, () -> {
			MapList list = DBHelper.getDomainDB(domain).query("select * from ENUMCONFIG where enumid=?", id, 2);
			if (Checker.isEmpty(list))
				throw new IllegalArgumentException("no enumeration " + domain + "." + id);
			return list.getRow(0);
		});
	}


	public static void clear(String domain, String id)
	{
		cache.clear(domain, id);
	}
}
