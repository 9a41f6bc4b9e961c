package com.ixrevo.framework.config;

import com.ixrevo.MapList;
import com.ixrevo.jdbc.DB;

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
	 * The page of a JSP unit, or null; read by reload.
	 */
	public static String getPath(String domain, String unitId)
	{
		Map<String, String> pages = lists.get(domain);
		return pages == null ? null : pages.get(unitId);
	}
}
