package com.ixrevo.etl;

import com.ixrevo.MapList;
import com.ixrevo.jdbc.QueryParameters;
import com.ixrevo.jdbc.impl.DBImplementor;

import java.io.File;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;

/**
 * Writes the rows of a query to the CSV file "pathPrefix + tableName + .csv" (UTF-8, a header of
 * the column names, an empty field for NULL), which Loader loads back into that table.
 */
public class Extractor
{
	public static final String EXTENSION = ".csv";


	public void extract(DBImplementor db, String sql, QueryParameters qp, String pathPrefix, String tableName)
			throws Exception
	{
		MapList rows = db.query(sql, qp);
		File file = new File(pathPrefix + tableName + EXTENSION);
		file.getParentFile().mkdirs();
		try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8);
				CSVPrinter printer = new CSVPrinter(out, CSVFormat.DEFAULT))
		{
			for (int i = 0; i < rows.size(); i++)
			{
				Map<String, String> row = rows.getRow(i).getValues();
				if (i == 0)
					printer.printRecord(row.keySet());
				List<String> values = new ArrayList<String>(row.values());
				printer.printRecord(values);
			}
		}
	}
}
