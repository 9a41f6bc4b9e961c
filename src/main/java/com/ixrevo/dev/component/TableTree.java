/*
 * Builds one tree node per row of T, the table definitions, for ObjectTree.addTree to group. In
 * normal mode the label is "references label fields", with references from ComReferenceUtil and
 * fields counted from C rows for the table name. The field count is returned and summed into group
 * labels and totals. Check mode labels a node "t tl" and returns 0.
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

/**
 * 表树
 *
 */
public class TableTree extends ObjectTree {

	private static final String PREFIX = "_01C";

	private static final String TYPE = "1";

	/**
	 * Rows come sorted by o and then table name, and addObjects adds them in that order.
	 */
	private static final String TABLE_SQL = "select t,tl,l,gid from T order by o,t";

	private static final String COUNT_NAME = "rowcount";

	private static final String ITEM_SQL = "select count(*) as " + COUNT_NAME
			+ " from C where t=?";

	protected String getItemsTableName() {
		return "C";
	}

	protected String getComponentType() {
		return TYPE;
	}

	protected MapList getObjects(DB db) throws Exception {
		MapList list = db.query(TABLE_SQL);
		objectCount = Checker.isEmpty(list) ? 0 : list.size();
		return list;
	}

	protected boolean showNullGroup() {
		return true;
	}

	protected String getGroupAttribute() {
		return "oncontextmenu=wmg1()";
	}

	protected int addObject(ActionContext ac, DB db, Tree parent, Row row)
			throws Exception {
		int itemCount = 0;
		Tree tree = new Tree();
		// 表名
		String tableName = row.get("t");
		// The table name itself is the key, so table ORDERS gets node id "_01CORDERS".
		tree.setId(PREFIX + tableName);

		// 标签名
		String name = row.get("tl");

		// 是否锁住
		String l = row.get("l", "0");
		// 图标
		tree.setIcon("/domain/dev/c/table" + l + ".png");

		if (check) {
			name = tableName + " " + name;
		} else {
			// 调用到本表的数量
			int referenceCount = ComReferenceUtil.getTableReferenceCount(db,
					tableName);
			// 本表内字段数量
			itemCount = getItemCount(db, tableName);

			// 标签格式："引用数 标签 数量"
			// 赋人类语言值
			String languageValue = LabelRule.getLabel(ac, ObjectTreeHelper
					.getLabelRule(ac), tableName, name);
			// For example, 2 references, label "Orders" and 9 fields give "2 Orders 9".
			name = referenceCount + " " + languageValue + " " + itemCount;
			tree.setAttribute("oncontextmenu=wm1()");
			// The table name is appended to the edit link as it is, with no encoding.
			tree.setAction("/dev/table.do?m=e&tablename=" + tableName);
		}

		tree.setName(name);
		parent.add(tree);

		return itemCount;
	}

	/**
	 * 相同事务内直接进行数量计算
	 */
	private int getItemCount(DB db, String tableName) throws Exception {
		// Counts C rows whose t equals the table name; count(*) always returns one row.
		MapList list = db.query(ITEM_SQL, tableName, 2);
		Row row = list.getRow(0);
		return row.getInt(COUNT_NAME, 0);
	}

}
