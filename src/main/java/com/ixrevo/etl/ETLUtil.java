package com.ixrevo.etl;

import com.ixrevo.context.ActionContext;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ETLUtil
{
	private static final String KEY = ETLUtil.class.getName() + ".batchId";

	private static long last;


	/**
	 * The batch id of the request: its time (yyyyMMddHHmmssSSS), one id for all extracts of a
	 * request, a later id for each new request.
	 */
	public static String getBatchId(ActionContext ac)
	{
		String id = ac == null ? null : (String) ac.getRequest().getAttribute(KEY);
		if (id == null)
		{
			id = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(next()));
			if (ac != null)
				ac.getRequest().setAttribute(KEY, id);
		}
		return id;
	}


	private static synchronized long next()
	{
		last = Math.max(System.currentTimeMillis(), last + 1);
		return last;
	}
}
