package com.ixrevo;

import java.io.File;

/**
 * Folders of the working home: the system property ixrevo.home names it (default target/home).
 */
public class Path
{
	private static String home = new File(System.getProperty("ixrevo.home", "target/home")).getAbsolutePath()
			.replace('\\', '/');


	public static void setHomePath(String path)
	{
		home = new File(path).getAbsolutePath().replace('\\', '/');
	}


	public static String getHomePath()
	{
		return home;
	}


	public static String getDomainRootPath()
	{
		return home + "/domain/";
	}


	public static String getDomainPath(String domain)
	{
		return getDomainRootPath() + domain + "/";
	}


	/**
	 * Where the files of a domain's file columns are kept.
	 */
	public static String getFilePath(String domain)
	{
		return home + "/file/" + domain + "/";
	}


	public static String getVersionPath()
	{
		return home + "/version/";
	}
}
