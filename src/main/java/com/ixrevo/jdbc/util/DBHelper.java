package com.ixrevo.jdbc.util;

import com.ixrevo.Path;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.jdbc.impl.DBImplementor;

public class DBHelper
{
	/**
	 * The domain's metadata database: database/&lt;domain&gt; under the domain folder.
	 */
	public static DBImplementor getDomainDB(String domain)
	{
		return DBFactory.getDB("jdbc:hsqldb:file:" + Path.getDomainPath(domain) + "database/" + domain
				+ ";ifexists=true", "SA", "");
	}
}
