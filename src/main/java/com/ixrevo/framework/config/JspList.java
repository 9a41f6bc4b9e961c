package com.ixrevo.framework.config;

import com.ixrevo.MapList;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The JSP units (UNIT.c 9) of each domain, with the page each one is (UNIT.pt).
 */
public class JspList
{
	private static final Map<String, Map<String, String>> lists = new ConcurrentHashMap<String, Map<String, String>>();


	public static void reload(DB db, String domain) throws Exception
	{
		MapList list = db.query("select u,pt from UNIT where c=9");
		Map<String, String> pages = new HashMap<String, String>();
		for (int i = 0; i < list.size(); i++)
			pages.put(list.getRow(i).get("u"), list.getRow(i).get("pt"));
		lists.put(domain, pages);
	}


	/**
	 * The page of a JSP unit, or null; read by reload (first on the domain's first call).
	 */
	public static String getPath(String domain, String unitId)
	{
		Map<String, String> pages = lists.get(domain);
		if (pages == null)
		{
			try
			{
				reload(DBHelper.getDomainDB(domain), domain);
			}
			catch (Exception e)
			{
				return null;
			}
			pages = lists.get(domain);
		}
		return pages.get(unitId);
	}
}
