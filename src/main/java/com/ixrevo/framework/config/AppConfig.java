package com.ixrevo.framework.config;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.util.Checker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The application's settings: the one row of APPCONFIG (system database).
 */
public class AppConfig
{
	private static final Logger log = LoggerFactory.getLogger(AppConfig.class);

	private static Row config;


	/**
	 * Writes the default row; when overwrite is false, only if there is none.
	 */
	public static void init(DB db, boolean overwrite) throws Exception
	{
		if (!overwrite && !Checker.isEmpty(db.query("select id from APPCONFIG")))
			return;
		db.execute("delete from APPCONFIG", new String[0], new int[0]);
		db.execute("insert into APPCONFIG (id,ixrevo,fce) values (?,?,?)", new String[] { "1", "1", "0" },
				new int[] { 12, 12, 12 });
	}


	public static synchronized void load()
	{
		try
		{
			MapList list = DBFactory.getDB().query("select * from APPCONFIG");
			config = Checker.isEmpty(list) ? null : list.getRow(0);
		}
		catch (Exception e)
		{
			log.error("could not read APPCONFIG", e);
			config = null;
		}
	}


	private static synchronized boolean is(String column, boolean defaultValue)
	{
		if (config == null)
			load();
		String value = config == null ? null : config.get(column);
		return value == null ? defaultValue : "1".equals(value);
	}


	/**
	 * Whether the application is built on this platform's own runtime (the table screen then offers
	 * Java constants).
	 */
	public static boolean isIxreVo()
	{
		return is("ixrevo", true);
	}


	public static boolean isFlowChartEnabled()
	{
		return is("fce", false);
	}
}
