package com.ixrevo.view.page;

import com.ixrevo.MapList;
import com.ixrevo.Page;
import com.ixrevo.Row;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.util.Checker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The page of each unit shown on its own: its title (UNIT.pt, else ti), style sheet (pcp) and
 * bottom script (ptjp).
 */
public class PageCache
{
	private static final Map<String, Map<String, Page>> cache = new ConcurrentHashMap<String, Map<String, Page>>();


	public static Page getPage(String domain, String pageId) throws Exception
	{
		Map<String, Page> pages = cache.computeIfAbsent(domain, d -> new ConcurrentHashMap<String, Page>());
		Page page = pages.get(pageId);
		if (page == null)
		{
			MapList list = DBHelper.getDomainDB(domain).query("select ti,pt,pcp,ptjp from UNIT where u=?", pageId, 2);
			Row row = Checker.isEmpty(list) ? null : list.getRow(0);
			page = new Page(row == null ? pageId : row.get("pt", row.get("ti", pageId)));
			if (row != null && !Checker.isEmpty(row.get("pcp")))
				page.addCssPath(row.get("pcp"));
			if (row != null && !Checker.isEmpty(row.get("ptjp")))
				page.addBottomJsPath(row.get("ptjp"));
			pages.put(pageId, page);
		}
		return page.copy();
	}


	public static void clear(String domain, String pageId)
	{
		Map<String, Page> pages = cache.get(domain);
		if (pages != null && pageId != null)
			pages.remove(pageId);
	}


	public static void clearAll(String domain)
	{
		cache.remove(domain);
	}
}
