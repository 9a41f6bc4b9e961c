/*
 * Builds the tree-configuration branch of the console object tree. getObjects reads every
 * TREECONFIG row, ordered by o then tid, and stores the row count in objectCount. addObject turns
 * one row into a node under the given parent. In check mode the label is just the id and name.
 * Otherwise the label carries the reference count, the LabelRule label and the TREE item count,
 * and the node gets a context menu and an edit link.
 */
package com.ixrevo.dev.component;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.ComReferenceUtil;
import com.ixrevo.dev.LabelRule;
import com.ixrevo.jdbc.DB;
import com.ixrevo.util.Checker;
import com.ixrevo.view.tree.Tree;

public class TreeTree extends ObjectTree
{
	/**
	 * Prepended to each tid to form the node id; for example, tid 7 becomes _04C7.
	 */
	private static final String PREFIX="_04C";
	private static final String TYPE="4";
	private static final String TREE_SQL="select tid,tn,l,gid from TREECONFIG order by o,tid";
	private static final String COUNT_NAME="rowcount";
	private static final String ITEM_SQL="select count(*) as rowcount from TREE where tid=?";
	/**
	 * 取对象的项目表名
	 */
	protected String getItemsTableName()
	{
		return "TREE";
	}
	protected String getComponentType()
	{
		return TYPE;
	}
	protected MapList getObjects(DB db)throws Exception
	{
		MapList list=db.query(TREE_SQL);
		if(Checker.isEmpty(list))
			objectCount=0;
		else
			objectCount=list.size();
		return list;
	}
	protected boolean showNullGroup()
	{
		return true;
	}
	protected String getGroupAttribute()
	{
		return "oncontextmenu=wmg4()";
	}
	protected int addObject(ActionContext ac,DB db,Tree parent,Row row)
	throws Exception
	{
		int count=0;
		Tree node=new Tree();
		String id=row.get("tid");
		node.setId(PREFIX+id);
		String name=row.get("tn");
		// The l column picks the icon and defaults to 0, so a row without l shows tree0.png.
		String l=row.get("l","0");
		node.setIcon("/domain/dev/c/tree"+l+".png");
		if(check) //check=true
		{
			name=id+" "+name;
		}
		else //check=false
		{
			int reference=ComReferenceUtil.getReferenceCount(db,"85",id);
			count=getItemCount(db,id);
			String fullName=LabelRule.getLabel(ac,ObjectTreeHelper.getLabelRule(ac),id,name);
			name=reference+" "+fullName+" "+count;
			node.setAttribute("oncontextmenu=wm4()");
			node.setAction("/dev/tree.do?m=e&treeid=" + id);
		}
		node.setName(name);
		parent.add(node);
		// Returns 0 in check mode, because the item count is only queried when check is false.
		return count;
	}	
	public static int getItemCount(DB db,String id)
	throws Exception
	{
		// A count query without grouping yields exactly one row, so row 0 is read directly; a
		// missing rowcount value falls back to 0.
		MapList mapList=db.query(ITEM_SQL,id,2);
		Row row=mapList.getRow(0);
		return row.getInt(COUNT_NAME,0);
	}
}
