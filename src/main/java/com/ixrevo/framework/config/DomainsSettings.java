package com.ixrevo.framework.config;

public class DomainsSettings
{
	/**
	 * A domain's data source is the one its datasource.xml describes, named by the domain.
	 */
	public static String getDatasource(String domain)
	{
		return domain;
	}
}
