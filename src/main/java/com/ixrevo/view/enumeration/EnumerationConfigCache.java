package com.ixrevo.view.enumeration;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.util.Checker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ENUMCONFIG rows: dm 1 items (ENUM), 0 SQL d on the domain's metadata database, 2 SQL d on its
 * data source, 3 class d (a MapListFactory); c 1 keeps read items.
 */
public class EnumerationConfigCache
{
	private static final Map<String, Map<String, Row>> cache = new ConcurrentHashMap<String, Map<String, Row>>();


	static Row getConfig(String domain, String enumerationId) throws Exception
	{
		Map<String, Row> configs = cache.computeIfAbsent(domain, d -> new ConcurrentHashMap<String, Row>());
		Row config = configs.get(enumerationId);
		if (config == null)
		{
			MapList list = DBHelper.getDomainDB(domain).query("select * from ENUMCONFIG where enumid=?", enumerationId,
					2);
			if (Checker.isEmpty(list))
				throw new IllegalArgumentException("no enumeration " + domain + "." + enumerationId);
			config = list.getRow(0);
			configs.put(enumerationId, config);
		}
		return config;
	}


	public static void clear(String domain, String enumerationId)
	{
		Map<String, Row> configs = cache.get(domain);
		if (configs != null && enumerationId != null)
			configs.remove(enumerationId);
	}
}
