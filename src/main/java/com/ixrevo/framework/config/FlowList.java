/*
 * Holds each domain's FLOW rows (fid, fname, u), ordered by o then fid; only load fills them, and
 * getFlows returns null for a domain never loaded.
 */
package com.ixrevo.framework.config;

import com.ixrevo.MapList;
import com.ixrevo.jdbc.DB;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The flows (FLOW rows) of each domain.
 */
public class FlowList
{
	private static final Map<String, MapList> flows = new ConcurrentHashMap<String, MapList>();


	public static void load(DB db, String domain) throws Exception
	{
		flows.put(domain, db.query("select fid,fname,u from FLOW order by o,fid"));
	}


	public static MapList getFlows(String domain)
	{
		return flows.get(domain);
	}
}
