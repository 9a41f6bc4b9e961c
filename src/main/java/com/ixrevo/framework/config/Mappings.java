package com.ixrevo.framework.config;

import com.ixrevo.MapList;
import com.ixrevo.jdbc.util.DBHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which ids of a domain "/domain/id.do" shows: its units, by type (UNIT.c).
 */
public class Mappings
{
	private static final Map<String, Map<String, Integer>> mappings = new ConcurrentHashMap<String, Map<String, Integer>>();


	/**
	 * The type of the unit of that id, or null when the domain has none.
	 */
	public static Integer getUnitType(String domain, String id) throws Exception
	{
		Map<String, Integer> units = mappings.get(domain);
		if (units == null)
		{
			units = new HashMap<String, Integer>();
			MapList list = DBHelper.getDomainDB(domain).query("select u,c from UNIT");
			for (int i = 0; i < list.size(); i++)
				units.put(list.getRow(i).get("u"), list.getRow(i).getInt("c", 1));
			mappings.put(domain, units);
		}
		return units.get(id);
	}


	public static void reload(String domain)
	{
		mappings.remove(domain);
	}
}
