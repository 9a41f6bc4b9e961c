package com.ixrevo.framework.config;

public class Domains
{
	public static boolean isCMSEnabled()
	{
		return "1".equals(GlobalSettings.root().elementTextTrim("cms"));
	}


	/**
	 * The platform's own domains (global.xml, systemDomains): only their language is edited.
	 */
	public static boolean isSystemDomain(String domain)
	{
		return GlobalSettings.getList("systemDomains").contains(domain);
	}
}
