package com.ixrevo.view.tree;

import com.ixrevo.MapList;
import com.ixrevo.jdbc.DB;

import java.util.HashMap;
import java.util.Map;

public class TreeUtil
{
	/**
	 * The rows of the query (id its parameter) that may become the parent of id: those whose
	 * parents (parentColumn) do not lead to id.
	 */
	public static MapList filterParentId(DB db, String sql, String id, String parentColumn, int type) throws Exception
	{
		MapList list = db.query(sql, id, type);
		Map<String, String> parents = new HashMap<String, String>();
		for (int i = 0; i < list.size(); i++)
			parents.put(list.getRow(i).get("value"), list.getRow(i).get(parentColumn));
		for (int i = list.size() - 1; i >= 0; i--)
		{
			String p = list.getRow(i).get("value");
			for (int depth = 0; p != null && depth < parents.size() + 1; depth++)
			{
				p = parents.get(p);
				if (id != null && id.equals(p))
				{
					list.removeRow(i);
					break;
				}
			}
		}
		return list;
	}
}
