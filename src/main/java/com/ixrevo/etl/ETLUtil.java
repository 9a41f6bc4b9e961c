package com.ixrevo.etl;

import com.ixrevo.context.ActionContext;

public class ETLUtil
{
	public static String getBatchId(ActionContext ac)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
