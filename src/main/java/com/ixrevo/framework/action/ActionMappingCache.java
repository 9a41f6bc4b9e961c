package com.ixrevo.framework.action;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.util.Checker;
import com.ixrevo.util.DomainCache;

/**
 * What "/domain/unit/element.do" runs: the element's ELEMENT row (aa action class, ac command, av
 * units to validate, asf/aff forwards, asm/afm messages, ad script).
 */
public class ActionMappingCache
{
	private static final DomainCache<Row> cache = new DomainCache<Row>();


	/**
	 * The element's row, or null.
	 */
	public static Row getMapping(String domain, String unitId, String elementId) throws Exception
	{
		String key = unitId + "/" + elementId;
		Row row = cache.get(domain, key);
		if (row == null)
		{
			MapList list = DBHelper.getDomainDB(domain).query("select * from ELEMENT where u=? and eid=?",
					new String[] { unitId, elementId }, new int[] { 2, 2 });
			if (Checker.isEmpty(list))
				return null;
			row = list.getRow(0);
			cache.put(domain, key, row);
		}
		return row;
	}


	public static void clearAll(String domain)
	{
		cache.clearAll(domain);
	}
}
