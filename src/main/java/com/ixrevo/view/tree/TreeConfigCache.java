package com.ixrevo.view.tree;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.util.Checker;
import com.ixrevo.util.DomainCache;

/**
 * TREECONFIG rows: tn the name, tf a TreeFactory class that builds the tree, else its TREE rows.
 */
public class TreeConfigCache
{
	private static final DomainCache<Row> cache = new DomainCache<Row>();


	static Row getConfig(String domain, String id) throws Exception
	{
		return cache.get(domain, id, () -> {
			MapList list = DBHelper.getDomainDB(domain).query("select * from TREECONFIG where tid=?", id, 2);
			if (Checker.isEmpty(list))
				throw new IllegalArgumentException("no tree " + domain + "." + id);
			return list.getRow(0);
		});
	}


	public static void clear(String domain, String id)
	{
		cache.clear(domain, id);
	}
}
