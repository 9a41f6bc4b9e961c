/*
 * Holds built trees per domain and tree id. TreeProvider fills it, and clear or clearAll make the
 * next request build the tree again.
 */
package com.ixrevo.view.tree;

import com.ixrevo.util.DomainCache;

/**
 * Trees built from their TREE rows.
 */
public class TreeCache
{
	static final DomainCache<Tree> cache = new DomainCache<Tree>();


	public static void clear(String domain, String treeId)
	{
		cache.clear(domain, treeId);
	}


	public static void clearAll(String domain)
	{
		cache.clearAll(domain);
	}
}
