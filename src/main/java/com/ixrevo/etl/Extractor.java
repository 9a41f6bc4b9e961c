package com.ixrevo.etl;

import com.ixrevo.jdbc.QueryParameters;
import com.ixrevo.jdbc.impl.DBImplementor;

public class Extractor
{
	public void extract(DBImplementor db, String sql, QueryParameters qp, String pathPrefix, String tableName)
			throws Exception
	{
		throw new UnsupportedOperationException("not yet");
	}
}
