/*
 * Holds a database's URL and login, unchanged after construction, with the SQL dialect picked from
 * the URL.
 */
package com.ixrevo.jdbc;

import com.ixrevo.jdbc.database.Database;
import com.ixrevo.jdbc.database.Oracle;

/**
 * Where a database is and which kind it is.
 */
public class JDBCSettings
{
	private final String url;

	private final String user;

	private final String password;

	private final Database database;


	public JDBCSettings(String url, String user, String password)
	{
		this.url = url;
		this.user = user;
		this.password = password;
		// Any URL not starting with jdbc:oracle: gets the generic Database.
		this.database = url.startsWith("jdbc:oracle:") ? new Oracle() : new Database();
	}


	public String getUrl()
	{
		return url;
	}


	public String getUser()
	{
		return user;
	}


	public String getPassword()
	{
		return password;
	}


	public Database getDatabase()
	{
		return database;
	}
}
