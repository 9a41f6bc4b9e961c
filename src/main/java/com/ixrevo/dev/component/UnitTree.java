/*
 * Builds the unit branch of the object tree as a hierarchy. getObjects runs two queries. One finds
 * units whose pid does not point at an existing unit; these are the roots and are returned. The
 * other finds units whose pid does, and these are kept in children. Both sets count toward
 * objectCount. addObject creates a node, then addChildren attaches the matching child rows by
 * calling addObject recursively, so getObjects must run first. The c column chooses the context
 * menu, the edit URL and whether items are counted. Subclasses can override the protected hooks
 * for icons, extra columns, extra conditions, attachment and check-mode labels.
 */
package com.ixrevo.dev.component;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.ComReferenceUtil;
import com.ixrevo.dev.LabelRule;
import com.ixrevo.framework.expression.LangExpression;
import com.ixrevo.jdbc.DB;
import com.ixrevo.util.Checker;
import com.ixrevo.view.tree.Tree;

public class UnitTree extends ObjectTree
{
	private static final String ICON_PATH="/domain/dev/u/";
	private static final String PREFIX="_02C";
	private static final String TYPE="2";
	private static final String COLUMNS="select u,ti,pid,pp,l,y,c,au,dpid,gid,o";
	private static final String UNITID_WITH_PARENT
    =" (pid is not null or pid!='')  and  pid in (select u as pid from UNIT ) ";
	private static final String SQL_UNIT=" from UNIT "
    +" where u not in (select u  from UNIT where  "+UNITID_WITH_PARENT+") ";
	private static final String SQL_UNIT_WITH_PARENT=" from UNIT where "
    +UNITID_WITH_PARENT;
    private static final String SQL_ORDER=" order by o,u";
    private static final String COUNT_NAME="rowcount";

    private static final String ITEM_SQL="select count(*) as rowcount from ELEMENT where u=?";
    /**
     * Holds the rows of units that have an existing parent; getObjects fills it and addChildren
     * searches it. Null or empty means no unit is nested.
     */
    private MapList children;
	/**
	 * 取对象的项目表名
	 * @return 对象的项目表名
	 */
	protected String getItemsTableName()
	{
		return "ELEMENT";
	}
	/**
	 * @return 部件类型
	 */
	protected String getComponentType()
	{
		return TYPE;
	}
	/**
	 * 取根对象
	 * @param db 二次开发域库
	 * @throws Exception 异常
	 * @return 根对象的列表
	 */
	protected MapList getObjects(DB db)throws Exception
	{
		MapList roots=db.query(getSql(SQL_UNIT));
		children =db.query(getSql(SQL_UNIT_WITH_PARENT));
		objectCount=(Checker.isEmpty(roots)?0:roots.size())
			+(Checker.isEmpty(children)?0:children.size());
		return roots;
	}
	protected boolean showNullGroup()
	{
		return true;
	}

	protected String getGroupAttribute()
	{
		return "oncontextmenu=wmg2()";
	}
	protected int addObject(ActionContext ac,DB db,Tree parent,Row row)
	throws Exception
	{
		int count=0;
		Tree node=new Tree();
		String u=row.get("u");
		// c defaults to 1 when missing, which selects the unit.do menu, the unit.do URL and the
		// ELEMENT count.
		int c=row.getInt("c",1);
		node.setId(PREFIX+u);
		String name=LangExpression.resolve(ac,row.get("ti"));
		node.setIcon(ICON_PATH + getIcon(db,u,row));
		if(check) //check=true
		{
			setUnit(ac,node,db,u,name,row);
		}
		else //check=false
		{
			int reference=ComReferenceUtil.getReferenceCount(db,"80",u);
			count=getItemCount(c,db,u);
			String fullName=LabelRule.getLabel(ac,ObjectTreeHelper.getLabelRule(ac),u,name);
			// Types 4 and 7 never have items, so their label leaves the count out. For example,
			// reference 2 and label X give "2 X" rather than "2 X 0".
			if(c==4 || c==7)
				node.setName(reference + " " + fullName);
			else
				node.setName(reference + " " + fullName + " " + count);
			node.setAttribute(getContextMenu(c));
			node.setAction(getUrl(c,u));
		}
		// Children are attached in both modes, and their item counts are added to this unit's, so
		// the returned total covers the whole subtree.
		count+=addChildren(ac,db,node,u);
		add2Parent(parent,node);
		return count;
	}
	private String getContextMenu(int c)
	{
		switch(c)
		{
			case 1:
			case 2:
			case 3:
				return "oncontextmenu=wm2()";
			case 4:
				return "oncontextmenu=wmfs()";
			case 9:
				return "oncontextmenu=wmjs()";
			case 7:
				return "oncontextmenu=wmjr()";
			default:
				return "";
        }
	}
	private String getUrl(int c,String u)
	{
		switch(c)
		{
			case 1:
			case 2:
			case 3:
				return "/dev/unit.do?m=e&uid=" + u;
			case 4:
				return "/dev/frameset.do?m=e&uid=" + u;
			case 7:
				return "/dev/jr.do?m=e&uid=" + u;
			case 9:
				return "/dev/jsp.do?m=e&uid=" + u;
			default:
				return "";
        }
	}
	private int addChildren(ActionContext ac,DB db,Tree node,String u)
	throws Exception
	{
		int count=0;
		if(Checker.isEmpty(children))
		{
			return 0;
		}
		//遍历所有子节点
		for(int i=0;i<children.size();i++)
		{
			Row row=children.getRow(i);
			String pid=row.get("pid");
			if(u.equals(pid))
				count+=addObject(ac,db,node,row);
		}
		return count;
	}
    private String getSql(String unitSql)
    {
        // Hook results are inserted verbatim. Extra columns directly follow o, and the extra
        // condition directly follows the WHERE part, ahead of order by o,u.
        StringBuffer  sql=new StringBuffer(COLUMNS);
		sql.append(getAppendColumns());
		sql.append(unitSql);
		sql.append(getAppendLimit());
        sql.append(SQL_ORDER);
        return sql.toString();
    }
	private int getItemCount(int c,DB db,String u)
	throws Exception
	{
		// Only types 1, 2, 3 and 9 query ELEMENT; every other type, including 4 and 7, reports 0.
		switch(c)
		{
			case 1:
			case 2:
			case 3:
			case 9:
				MapList mapList=db.query(ITEM_SQL,u,2);
				Row row=mapList.getRow(0);
				return row.getInt(COUNT_NAME,0);
			case 4:
			case 7:
				return 0;
			default:
				return 0;
		}
	}
	protected String getIcon(DB db,String u,Row row)
	throws Exception
	{
		return ObjectTreeHelper.getUnitIcon(db,u,row,true);
	}
	protected String getAppendColumns()
	{
		return "";
    }
	protected String getAppendLimit()
	{
		return "";
	}
	/**
	 * Hook for attaching a node; by default it is just added to the parent.
	 */
	protected void add2Parent(Tree parent,Tree node)
	{
		parent.add(node);
	}
	/**
	 * Check-mode label hook; by default it shows the unit id followed by the resolved title.
	 */
	protected void setUnit(ActionContext ac,Tree node,DB db,String u,String name,Row row)
	throws Exception
	{
		node.setName(u + " " + name);
	}
}
