package com.ixrevo.etl;

public class LoadResult
{
	public String[] getFileNames()
	{
		throw new UnsupportedOperationException("not yet");
	}


	public String[] getTableNames()
	{
		throw new UnsupportedOperationException("not yet");
	}


	public int[] getCounts()
	{
		throw new UnsupportedOperationException("not yet");
	}
}
