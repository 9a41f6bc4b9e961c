package com.ixrevo.framework.config;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DBFactory;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The languages of CONFIGLANG (system database): code, name, the LANG column holding its texts
 * (mapping), enabled.
 */
public class LocaleConfig
{
	private static final Logger log = LoggerFactory.getLogger(LocaleConfig.class);

	private static MapList langs;


	public static synchronized void load()
	{
		try
		{
			langs = DBFactory.getDB().query("select * from CONFIGLANG order by mapping");
		}
		catch (Exception e)
		{
			log.error("could not read CONFIGLANG", e);
			langs = new MapList();
		}
	}


	private static synchronized MapList getLangs()
	{
		if (langs == null)
			load();
		return langs;
	}


	/**
	 * The enabled languages: value the LANG column, name the language's name.
	 */
	public static MapList getLang()
	{
		MapList all = getLangs();
		MapList list = new MapList();
		for (int i = 0; i < all.size(); i++)
		{
			Row row = all.getRow(i);
			if ("1".equals(row.get("enabled")))
			{
				int index = list.size();
				list.put(index, "value", row.get("mapping"));
				list.put(index, "name", row.get("langname"));
			}
		}
		return list;
	}


	/**
	 * The LANG column of the request's language: the enabled language whose code is the locale
	 * (zh_TW) or its language (zh); else v00.
	 */
	public static String getMapping(ActionContext ac)
	{
		if (ac == null)
			return "v00";
		Locale locale = ac.getRequest().getLocale();
		MapList all = getLangs();
		String language = null;
		for (int i = 0; i < all.size(); i++)
		{
			Row row = all.getRow(i);
			if (!"1".equals(row.get("enabled")))
				continue;
			if (locale.toString().equalsIgnoreCase(row.get("langcode")))
				return row.get("mapping");
			if (language == null && locale.getLanguage().equalsIgnoreCase(row.get("langcode")))
				language = row.get("mapping");
		}
		return language == null ? "v00" : language;
	}
}
