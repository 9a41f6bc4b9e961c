package com.ixrevo.view.tree;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.util.Checker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * TREECONFIG rows: tn the name, tf a TreeFactory class that builds the tree, else its TREE rows.
 */
public class TreeConfigCache
{
	private static final Map<String, Map<String, Row>> cache = new ConcurrentHashMap<String, Map<String, Row>>();


	static Row getConfig(String domain, String treeId) throws Exception
	{
		Map<String, Row> configs = cache.computeIfAbsent(domain, d -> new ConcurrentHashMap<String, Row>());
		Row config = configs.get(treeId);
		if (config == null)
		{
			MapList list = DBHelper.getDomainDB(domain).query("select * from TREECONFIG where tid=?", treeId, 2);
			if (Checker.isEmpty(list))
				throw new IllegalArgumentException("no tree " + domain + "." + treeId);
			config = list.getRow(0);
			configs.put(treeId, config);
		}
		return config;
	}


	public static void clear(String domain, String treeId)
	{
		Map<String, Row> configs = cache.get(domain);
		if (configs != null && treeId != null)
			configs.remove(treeId);
	}
}
