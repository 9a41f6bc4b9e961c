/*
 * Texts come from a per-domain table that getLang reads once from LANG and then caches, keyed by
 * each row's id column, with the row's column values as the entry. get falls back to the key and
 * fills the placeholders, while find returns null. The cache holds until clear empties it, so
 * edits to LANG show only after clear.
 */
package com.ixrevo;

import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.config.LocaleConfig;
import com.ixrevo.jdbc.util.DBHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Texts of a domain's LANG rows, in the column of the request's language (LocaleConfig), else
 * v00; "{0}", "{1}"... take the arguments.
 */
public class LangUtil
{
	private static final Logger log = LoggerFactory.getLogger(LangUtil.class);

	/**
	 * Domain, then LANG id, then column name to value.
	 */
	private static final Map<String, Map<String, Map<String, String>>> cache = new ConcurrentHashMap<String, Map<String, Map<String, String>>>();


	/**
	 * The text, or the key itself when the domain has none.
	 */
	public static String get(ActionContext ac, String domain, String key)
	{
		String text = find(ac, domain, key);
		return text == null ? key : text;
	}


	/**
	 * args: the arguments, comma-separated.
	 */
	public static String get(ActionContext ac, String domain, String key, String arg)
	{
		// The limit -1 keeps trailing empty arguments: "a,," gives three, so {1} and {2} become
		// empty instead of staying in the text.
		return get(ac, domain, key, arg == null ? new String[0] : arg.split(",", -1));
	}


	public static String get(ActionContext ac, String domain, String key, String[] args)
	{
		String text = get(ac, domain, key);
		// Placeholders beyond the last argument stay as written.
		for (int i = 0; args != null && i < args.length; i++)
			text = text.replace("{" + i + "}", args[i] == null ? "" : args[i]);
		return text;
	}


	/**
	 * The text, or null when the domain has none.
	 */
	public static String find(ActionContext ac, String domain, String key)
	{
		Map<String, String> row = getLang(domain).get(key);
		if (row == null)
			return null;
		String text = row.get(LocaleConfig.getMapping(ac));
		// An empty text in the request's language column counts as missing too.
		return text == null || text.length() == 0 ? row.get("v00") : text;
	}


	private static Map<String, Map<String, String>> getLang(String domain)
	{
		Map<String, Map<String, String>> lang = cache.get(domain);
		if (lang == null)
		{
			lang = new HashMap<String, Map<String, String>>();
			try
			{
				MapList list = DBHelper.getDomainDB(domain).query("select * from LANG");
				for (int i = 0; i < list.size(); i++)
				{
					Row row = list.getRow(i);
					lang.put(row.get("id"), row.getValues());
				}
			}
			catch (Exception e)
			{
				// A failed read still caches an empty map, so the domain returns plain keys until
				// clear.
				log.warn("no language of domain " + domain + ": " + e);
			}
			cache.put(domain, lang);
		}
		return lang;
	}


	public static void clear()
	{
		cache.clear();
	}
}
