/*
 * Builds one Page per domain and unit id from its UNIT row, caches it, and hands each caller the
 * result of copy(). When no row exists, a page titled with the unit id is still built and cached.
 */
package com.ixrevo.view.page;

import com.ixrevo.MapList;
import com.ixrevo.Page;
import com.ixrevo.Row;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.util.Checker;
import com.ixrevo.util.DomainCache;

/**
 * The page of each unit shown on its own: its title (UNIT.pt, else ti), style sheet (pcp) and
 * bottom script (ptjp).
 */
public class PageCache
{
	private static final DomainCache<Page> cache = new DomainCache<Page>();


	public static Page getPage(String domain, String pageId) throws Exception
	{
		return cache.get(domain, pageId, () -> {
			MapList list = DBHelper.getDomainDB(domain).query("select ti,pt,pcp,ptjp from UNIT where u=?", pageId, 2);
			Row row = Checker.isEmpty(list) ? null : list.getRow(0);
			// The title is pt if present, else ti, else the unit id. These fall back through the
			// defaults passed to get; for example, pt empty and ti "Orders" gives "Orders".
			Page page = new Page(row == null ? pageId : row.get("pt", row.get("ti", pageId)));
			if (row != null && !Checker.isEmpty(row.get("pcp")))
				page.addCssPath(row.get("pcp"));
			if (row != null && !Checker.isEmpty(row.get("ptjp")))
				page.addBottomJsPath(row.get("ptjp"));
			return page;
		}).copy();
	}


	public static void clear(String domain, String pageId)
	{
		cache.clear(domain, pageId);
	}


	public static void clearAll(String domain)
	{
		cache.clearAll(domain);
	}
}
