package com.ixrevo.etl;

import com.ixrevo.jdbc.DB;

public class Loader
{
	public static LoadResult load(DB db, String path) throws Exception
	{
		throw new UnsupportedOperationException("not yet");
	}
}
