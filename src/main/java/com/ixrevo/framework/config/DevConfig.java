/*
 * Reads the console's settings from the single DEVCONFIG row, loaded on the first read and held in
 * a static field until load() runs again. COLUMNS and DEFAULTS are parallel arrays: init writes
 * them as the default row, and get falls back to them whenever the row or one of its values is
 * missing. Getters return the stored text, parse it as an int, or test it for "1".
 */
package com.ixrevo.framework.config;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.util.Checker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The console's settings: the one row of DEVCONFIG (system database).
 */
public class DevConfig
{
	private static final Logger log = LoggerFactory.getLogger(DevConfig.class);

	/**
	 * Each column pairs with the DEFAULTS entry at the same index, so both arrays must change
	 * together: "qc" at index 5 defaults to "3".
	 */
	private static final String[] COLUMNS = { "fc", "fcc", "fub", "fwb", "fgb", "qc", "qcc", "qub", "qwb", "qgb",
			"lub", "lwb", "lgb", "sl", "asv", "cbl", "clr" };

	private static final String[] DEFAULTS = { "2", "", "1", "0", "1", "3", "", "1", "0", "0", "1", "0", "1", "0",
			"0", "0", "21" };

	private static Row config;


	/**
	 * Writes the default row; when overwrite is false, only if there is none.
	 */
	public static void init(DB db, boolean overwrite) throws Exception
	{
		// Without overwrite, an existing row is left untouched.
		if (!overwrite && !Checker.isEmpty(db.query("select id from DEVCONFIG")))
			return;
		// Deleting first leaves exactly one row once the insert has run.
		db.execute("delete from DEVCONFIG", new String[0], new int[0]);
		StringBuilder names = new StringBuilder("id");
		StringBuilder marks = new StringBuilder("?");
		// One slot more than COLUMNS, since slot 0 holds the id.
		String[] values = new String[COLUMNS.length + 1];
		values[0] = "1";
		for (int i = 0; i < COLUMNS.length; i++)
		{
			names.append(",").append(COLUMNS[i]);
			marks.append(",?");
			values[i + 1] = DEFAULTS[i];
		}
		db.execute("insert into DEVCONFIG (" + names + ") values (" + marks + ")", values, new int[values.length]);
	}


	public static synchronized void load()
	{
		try
		{
			MapList list = DBFactory.getDB().query("select * from DEVCONFIG");
			// An empty table leaves config null, so every later get queries again until a row
			// exists.
			config = Checker.isEmpty(list) ? null : list.getRow(0);
		}
		catch (Exception e)
		{
			log.error("could not read DEVCONFIG", e);
			config = null;
		}
	}


	private static synchronized String get(String column)
	{
		// Loads lazily; get and load share the class lock, so a reader never meets a half-done
		// load.
		if (config == null)
			load();
		String value = config == null ? null : config.get(column);
		// A null value, whether from a missing row or a null column, falls back to that column's
		// default.
		if (value != null)
			return value;
		for (int i = 0; i < COLUMNS.length; i++)
		{
			if (COLUMNS[i].equals(column))
				return DEFAULTS[i];
		}
		// A name that is not in COLUMNS and not in the row gives null.
		return null;
	}


	private static int getInt(String column)
	{
		// A stored value that is not a number throws NumberFormatException.
		return Integer.parseInt(get(column));
	}


	public static int getFormColumn()
	{
		return getInt("fc");
	}


	public static String getFormColsConfig()
	{
		return get("fcc");
	}


	public static int getFormShowUnitBorder()
	{
		return getInt("fub");
	}


	public static int getFormShowWrapperBorder()
	{
		return getInt("fwb");
	}


	public static int getFormShowGridBorder()
	{
		return getInt("fgb");
	}


	public static int getQueryColumn()
	{
		return getInt("qc");
	}


	public static String getQueryColsConfig()
	{
		return get("qcc");
	}


	public static int getQueryShowUnitBorder()
	{
		return getInt("qub");
	}


	public static int getQueryShowWrapperBorder()
	{
		return getInt("qwb");
	}


	public static int getQueryShowGridBorder()
	{
		return getInt("qgb");
	}


	public static int getListShowUnitBorder()
	{
		return getInt("lub");
	}


	public static int getListShowWrapperBorder()
	{
		return getInt("lwb");
	}


	public static int getListShowGridBorder()
	{
		return getInt("lgb");
	}


	/**
	 * Wizard labels stay $L{} expressions.
	 */
	public static boolean isSupportLang()
	{
		// Any value other than "1" counts as off.
		return "1".equals(get("sl"));
	}


	public static boolean isAutoSaveVersion()
	{
		return "1".equals(get("asv"));
	}


	public static boolean isSupportColumnBasedLang()
	{
		return "1".equals(get("cbl"));
	}


	public static String getComponentLabelRule()
	{
		return get("clr");
	}
}
