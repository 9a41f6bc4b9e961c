/*
 * load(DB, String) gathers the files, sorts them and runs the per-file load for each inside one
 * transaction. The per-file load reads the table's primary key from JDBC metadata and builds an
 * insert from the header. For each record it deletes the row with that key, then inserts the
 * record. Commit and rollback happen only when db.begin returned true.
 */
package com.ixrevo.etl;

import com.ixrevo.jdbc.DB;

import java.io.File;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

/**
 * Loads the files Extractor wrote back into their tables (the name before ".csv" after the last
 * dot): each row replaces the row of the same primary key. All files load in one transaction.
 */
public class Loader
{
	/**
	 * Names that reach the SQL text must be one or more letters, digits or underscores.
	 */
	private static final Pattern NAME = Pattern.compile("\\w+");


	/**
	 * path: one file, or a folder whose .csv files (in its sub-folders too) load in the order of
	 * their paths; null loads nothing.
	 */
	public static LoadResult load(DB db, String path) throws Exception
	{
		LoadResult result = new LoadResult();
		if (path == null)
			return result;
		List<File> files = new ArrayList<File>();
		File file = new File(path);
		if (file.isDirectory())
			list(file, files);
		else if (file.isFile())
			files.add(file);
		// Files sort by path, so with sub-folders a and b every file of a loads before any file of
		// b.
		Collections.sort(files);
		boolean own = db.begin();
		try
		{
			for (File f : files)
			{
				String name = f.getName();
				// A file given directly is not checked for .csv: its last four characters are
				// dropped all the same.
				String table = name.substring(0, name.length() - Extractor.EXTENSION.length());
				// Only the part after the last dot names the table. "01.ORDERS.csv" loads into
				// ORDERS, and so does "ORDERS.csv", which has no dot left.
				table = table.substring(table.lastIndexOf('.') + 1);
				result.add(name, table, load(db, f, table));
			}
			if (own)
				db.commit();
		}
		catch (Exception e)
		{
			if (own)
				db.rollback();
			// When this call began the transaction, the first failing file rolls back the earlier
			// files of the call too.
			throw e;
		}
		return result;
	}


	private static void list(File folder, List<File> files)
	{
		File[] children = folder.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
		{
			if (children[i].isDirectory())
				list(children[i], files);
			else if (children[i].getName().endsWith(Extractor.EXTENSION))
				files.add(children[i]);
		}
	}


	private static int load(DB db, File file, String table) throws Exception
	{
		if (!NAME.matcher(table).matches())
			throw new IllegalArgumentException("no table name in " + file);
		List<String> keys = getPrimaryKey(db, table);
		int count = 0;
		try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8);
				CSVParser parser = CSVFormat.DEFAULT.builder().setHeader().setSkipHeaderRecord(true).build().parse(in))
		{
			List<String> columns = parser.getHeaderNames();
			StringBuilder names = new StringBuilder();
			StringBuilder marks = new StringBuilder();
			StringBuilder where = new StringBuilder();
			List<Integer> keyIndexes = new ArrayList<Integer>();
			for (int i = 0; i < columns.size(); i++)
			{
				String column = columns.get(i);
				if (!NAME.matcher(column).matches())
					throw new IllegalArgumentException("invalid column " + column + " in " + file);
				names.append(i > 0 ? "," : "").append(column);
				marks.append(i > 0 ? ",?" : "?");
				// keys holds upper-cased names, so header columns match them in any case.
				if (keys.contains(column.toUpperCase()))
				{
					where.append(keyIndexes.isEmpty() ? " where " : " and ").append(column).append("=?");
					keyIndexes.add(i);
				}
			}
			String insert = "insert into " + table + " (" + names + ") values (" + marks + ")";
			for (CSVRecord record : parser)
			{
				String[] values = record.values();
				// Without a key column in the header, records are inserted with no delete first.
				if (!keyIndexes.isEmpty())
				{
					String[] keyValues = new String[keyIndexes.size()];
					for (int i = 0; i < keyValues.length; i++)
						keyValues[i] = values[keyIndexes.get(i)];
					db.execute("delete from " + table + where, keyValues, new int[keyValues.length]);
				}
				db.execute(insert, values, new int[values.length]);
				count++;
			}
		}
		return count;
	}


	private static List<String> getPrimaryKey(DB db, String table) throws Exception
	{
		List<String> keys = new ArrayList<String>();
		DatabaseMetaData meta = db.getConnection().getMetaData();
		// The table name is upper-cased for the metadata lookup.
		try (ResultSet rs = meta.getPrimaryKeys(null, null, table.toUpperCase()))
		{
			while (rs.next())
				keys.add(rs.getString("COLUMN_NAME").toUpperCase());
		}
		return keys;
	}
}
