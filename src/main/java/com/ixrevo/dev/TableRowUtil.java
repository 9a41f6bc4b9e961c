/*
 * Cleans up one TableRow column in place. clearSpace passes the value through
 * StringUtil.clearSpace, and trim strips surrounding whitespace unless the value is empty.
 */
package com.ixrevo.dev;

import com.ixrevo.jdbc.TableRow;
import com.ixrevo.util.Checker;
import com.ixrevo.util.StringUtil;

public class TableRowUtil
{
	/**
	 * 去除多于的&nbsp;
	 */
	public static void clearSpace(TableRow tr, String col)
	{
		tr.setValue(col, StringUtil.clearSpace(tr.getValue(col)));
	}


	/**
	 * trim
	 */
	public static void trim(TableRow tr, String col)
	{
		String str = tr.getValue(col);
		
		if ( !Checker.isEmpty(str) )
			tr.setValue(col, str.trim());
	}

}
