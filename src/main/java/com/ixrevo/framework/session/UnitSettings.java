package com.ixrevo.framework.session;

/**
 * A list unit's paging in a session: the page shown (from 1), rows a page, rows in all.
 */
public class UnitSettings
{
	private int pageNumber = 1;

	private int maxSize = -1;

	private int rowCount = -1;


	public int getPageNumber()
	{
		return pageNumber;
	}


	public void setPageNumber(int pageNumber)
	{
		this.pageNumber = pageNumber;
	}


	/**
	 * -1 until set: then the unit's own page size counts.
	 */
	public int getMaxSize()
	{
		return maxSize;
	}


	public void setMaxSize(int maxSize)
	{
		this.maxSize = maxSize;
	}


	public int getRowCount()
	{
		return rowCount;
	}


	public void setRowCount(int rowCount)
	{
		this.rowCount = rowCount;
	}
}
