package com.ixrevo.schedule;

import com.ixrevo.jdbc.DB;

public class SchedulerUtil
{
	public static void delete(String domain, String jobId) throws Exception
	{
		throw new UnsupportedOperationException("not yet");
	}


	public static void reschedule(DB db, String domain, String newJobId, String oldJobId) throws Exception
	{
		throw new UnsupportedOperationException("not yet");
	}
}
