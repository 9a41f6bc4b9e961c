package com.ixrevo.view.tree;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.TreeFactory;
import com.ixrevo.util.Checker;

import java.util.HashMap;
import java.util.Map;

public class TreeProvider
{
	/**
	 * The tree of that id: built by its factory class, or from its TREE rows (id, n name, pid parent,
	 * fu URL from the server's root, o order) under a root named by the TREECONFIG row.
	 */
	public static Tree getTree(ActionContext ac, String domain, String treeId) throws Exception
	{
		Row config = TreeConfigCache.getConfig(domain, treeId);
		String factory = config.get("tf");
		if (!Checker.isEmpty(factory))
			return ((TreeFactory) Class.forName(factory.trim()).getDeclaredConstructor().newInstance()).createTree(ac,
					domain);
		Tree tree = TreeCache.cache.get(domain, treeId);
		if (tree == null)
		{
			tree = new Tree();
			tree.setId(treeId);
			tree.setName(config.get("tn"));
			MapList items = DBHelper.getDomainDB(domain).query("select * from TREE where tid=? order by o", treeId, 2);
			Map<String, Tree> nodes = new HashMap<String, Tree>();
			for (int i = 0; i < items.size(); i++)
			{
				Row item = items.getRow(i);
				Tree node = new Tree();
				node.setId(item.get("id"));
				node.setName(item.get("n"));
				// saved without its leading "/" (SaveTreeAction): a path from the server's root
				String url = item.get("fu");
				node.setAction(Checker.isEmpty(url) || url.contains("://") ? url : "/" + url);
				nodes.put(item.get("id"), node);
			}
			for (int i = 0; i < items.size(); i++)
			{
				Row item = items.getRow(i);
				Tree parent = nodes.get(item.get("pid"));
				(parent == null ? tree : parent).add(nodes.get(item.get("id")));
			}
			TreeCache.cache.put(domain, treeId, tree);
		}
		return tree;
	}
}
