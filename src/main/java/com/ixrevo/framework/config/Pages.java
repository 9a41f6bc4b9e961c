package com.ixrevo.framework.config;

import com.ixrevo.view.page.PageCache;

public class Pages
{
	/**
	 * The domain's pages are read again when next shown.
	 */
	public static void reload(String domain)
	{
		PageCache.clearAll(domain);
	}
}
