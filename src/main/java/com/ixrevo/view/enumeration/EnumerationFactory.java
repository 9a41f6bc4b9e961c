/*
 * Reads an enumeration's items from the source its ENUMCONFIG row selects (dm), and serves them
 * from EnumerationCache when they are present there. Cached lists are never handed out directly:
 * both a hit and a store go through copy().
 */
package com.ixrevo.view.enumeration;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.config.DomainsSettings;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.MapListFactory;

public class EnumerationFactory
{
	/**
	 * The items (value, name) of an enumeration, names as written ($L{} unresolved).
	 */
	public static MapList getEnumeration(ActionContext ac, String domain, String enumerationId) throws Exception
	{
		// A hit returns a new list built from the cached rows, so callers that add or remove rows
		// leave the cached list as it was.
		MapList list = EnumerationCache.cache.get(domain, enumerationId);
		if (list != null)
			return copy(list);
		Row config = EnumerationConfigCache.getConfig(domain, enumerationId);
		int mode = config.getInt("dm", 1);
		String d = config.get("d");
		switch (mode)
		{
			case 0:
				list = DBHelper.getDomainDB(domain).query(d);
				break;
			case 2:
				list = DBFactory.getDB(DomainsSettings.getDatasource(domain)).query(d);
				break;
			case 3:
				list = ((MapListFactory) Class.forName(d.trim()).getDeclaredConstructor().newInstance()).getMapList(ac);
				break;
			default:
				list = DBHelper.getDomainDB(domain).query(
						"select id as value,name from ENUM where enumid=? and (v is null or v=1) order by id", enumerationId,
						2);
		}
		if (list == null)
			list = new MapList();
		// Mode 1 is always cached; the other modes are cached only when c is "1". For example, dm
		// 2 with c empty queries the data source on every call.
		if (mode == 1 || "1".equals(config.get("c")))
			EnumerationCache.cache.put(domain, enumerationId, copy(list));
		return list;
	}


	private static MapList copy(MapList list)
	{
		MapList copy = new MapList();
		for (int i = 0; i < list.size(); i++)
			copy.addRow(list.getRow(i).getValues());
		return copy;
	}
}
