package com.ixrevo.framework.config;

import com.ixrevo.Path;
import com.ixrevo.util.StringUtil;
import com.ixrevo.util.XMLUtil;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * global.xml, read on each call so that a domain added to it counts at once.
 */
public class GlobalSettings
{
	static Element root()
	{
		return XMLUtil.parseByPath(Path.getHomePath() + "/global.xml").getRootElement();
	}


	/**
	 * A comma-separated list element of global.xml.
	 */
	static List<String> getList(String name)
	{
		List<String> list = new ArrayList<String>();
		String text = root().elementTextTrim(name);
		if (text != null)
		{
			for (String s : StringUtil.split(StringUtil.clearSpace(text), ","))
			{
				if (s.length() > 0)
					list.add(s);
			}
		}
		return list;
	}


	/**
	 * Domains whose tables other domains' units may use.
	 */
	public static List<String> getPublicDomains()
	{
		return getList("publicDomains");
	}


	/**
	 * The domains listed under domains, and the system domains.
	 */
	@SuppressWarnings("unchecked")
	public static boolean isAccessibleDomain(String domain)
	{
		for (Element e : (List<Element>) root().element("domains").elements("domain"))
		{
			if (e.getTextTrim().equals(domain))
				return true;
		}
		return Domains.isSystemDomain(domain);
	}


	public static boolean isProjectManager(String loginName)
	{
		return getList("managers").contains(loginName);
	}


	/**
	 * The action interceptor of the domain's actions, or null.
	 */
	@SuppressWarnings("unchecked")
	public static String getActionInterceptor(String domain)
	{
		for (Element e : (List<Element>) root().elements("interceptor"))
		{
			if (domain.equals(e.attributeValue("domain")))
				return e.getTextTrim();
		}
		return null;
	}
}
