package com.ixrevo.view.tree;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Trees built from their TREE rows.
 */
public class TreeCache
{
	private static final Map<String, Map<String, Tree>> cache = new ConcurrentHashMap<String, Map<String, Tree>>();


	static Tree get(String domain, String treeId)
	{
		Map<String, Tree> trees = cache.get(domain);
		return trees == null ? null : trees.get(treeId);
	}


	static void put(String domain, String treeId, Tree tree)
	{
		cache.computeIfAbsent(domain, d -> new ConcurrentHashMap<String, Tree>()).put(treeId, tree);
	}


	public static void clear(String domain, String treeId)
	{
		Map<String, Tree> trees = cache.get(domain);
		if (trees != null && treeId != null)
			trees.remove(treeId);
	}


	public static void clearAll(String domain)
	{
		cache.remove(domain);
	}
}
