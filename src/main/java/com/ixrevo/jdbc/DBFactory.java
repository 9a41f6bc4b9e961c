package com.ixrevo.jdbc;

import com.ixrevo.Path;
import com.ixrevo.jdbc.impl.DBImplementor;
import com.ixrevo.util.XMLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.dom4j.Element;

/**
 * The system database (global.xml, element database) and the data sources (datasource.xml of the
 * domain that names them). "${home}" in a URL stands for the home folder.
 */
public class DBFactory
{
	private static final Map<String, DBImplementor> dbs = new ConcurrentHashMap<String, DBImplementor>();


	public static DB getDB()
	{
		Element e = XMLUtil.parseByPath(Path.getHomePath() + "/global.xml").getRootElement().element("database");
		return getDB(e.attributeValue("url"), e.attributeValue("user"), e.attributeValue("password"));
	}


	public static DB getDB(String datasource)
	{
		Element e = XMLUtil.parseByPath(Path.getDomainPath(datasource) + "datasource.xml").getRootElement();
		return getDB(e.elementTextTrim("url"), e.elementTextTrim("user"), e.elementTextTrim("password"));
	}


	/**
	 * One DBImplementor per URL.
	 */
	public static DBImplementor getDB(String url, String user, String password)
	{
		String resolved = url.replace("${home}", Path.getHomePath());
		return dbs.computeIfAbsent(resolved, u -> new DBImplementor(new JDBCSettings(u, user, password == null
				? ""
				: password)));
	}


	/**
	 * Writes and closes every HSQLDB database opened so far.
	 */
	public static void shutdown()
	{
		List<DBImplementor> list = new ArrayList<DBImplementor>(dbs.values());
		dbs.clear();
		for (DBImplementor db : list)
		{
			if (db.getJDBCSettings().getUrl().startsWith("jdbc:hsqldb:file:"))
			{
				try
				{
					db.execute("SHUTDOWN");
				}
				catch (Exception e)
				{
					// already closed
				}
			}
		}
	}
}
