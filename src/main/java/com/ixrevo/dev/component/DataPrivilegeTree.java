/*
 * Builds one tree node per DPCONFIG row and lets ObjectTree.addTree place each node under its
 * group or under the root. In normal mode a node's label reads "references label items", where the
 * reference count comes from ComReferenceUtil and the item count from counting DP rows for that
 * dpid. In check mode the label is just "dpid name", no counts are queried and 0 is returned. The
 * returned count is added into the group label and the tree totals.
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
 * 数据权限树
 *
 */
public class DataPrivilegeTree extends ObjectTree {

	/**
	 * Node id is this prefix plus the dpid, so dpid "A1" gives "_06CA1".
	 */
	private static final String PREFIX = "_06C";

	private static final String TYPE = "6";

	private static final String SQL = "select dpid,dpn,l,gid from DPCONFIG order by o,dpid";

	private static final String COUNT_NAME = "rowcount";

	private static final String ITEM_SQL = "select count(*) as " + COUNT_NAME
			+ " from DP where dpid=?";

	protected String getItemsTableName() {
		return "DP";
	}

	protected String getComponentType() {
		return TYPE;
	}

	protected MapList getObjects(DB db) throws Exception {
		MapList list = db.query(SQL);
		// objectCount becomes the first value of the pair addTree returns; a null or empty result
		// counts as 0.
		objectCount = Checker.isEmpty(list) ? 0 : list.size();
		return list;
	}

	protected boolean showNullGroup() {
		return true;
	}

	protected String getGroupAttribute() {
		return "oncontextmenu=wmg6()";
	}

	protected int addObject(ActionContext ac, DB db, Tree parent, Row row)
			throws Exception {
		int itemCount = 0;
		Tree tree = new Tree();
		String id = row.get("dpid");
		tree.setId(PREFIX + id);

		String name = row.get("dpn");

		// A missing lock flag defaults to "0", giving the icon path /domain/dev/c/dp0.png.
		String l = row.get("l", "0");
		StringBuffer icon = new StringBuffer();
		icon.append("/domain/dev/c/");
		icon.append("dp").append(l);
		icon.append(".png");
		tree.setIcon(icon.toString());

		if (check) {
			name = id + " " + name;
		} else {
			// 调用到本数据权限的元素数量
			MapList list = ComReferenceUtil.getDataPrivilegeReference(db, id);
			int referenceCount = Checker.isEmpty(list) ? 0 : list.size();
			// 本数据权限内元素数量
			itemCount = getItemCount(db, id);

			// 标签格式："引用数 标签 数量"
			// 赋人类语言值
			String languageValue = LabelRule.getLabel(ac, ObjectTreeHelper
					.getLabelRule(ac), id, name);
			// For example, 3 references, label "Sales" and 12 DP rows give "3 Sales 12".
			name = referenceCount + " " + languageValue + " " + itemCount;
			tree.setAttribute("oncontextmenu=wm6()");
			tree.setAction("/dev/dp.do?m=e&dpid=" + id);
		}
		tree.setName(name);
		parent.add(tree);

		return itemCount;
	}

	/**
	 * 相同事务内直接进行数量计算
	 */
	public static int getItemCount(DB db, String dpid) throws Exception {
		// An aggregate count without GROUP BY yields exactly one row, so getRow(0) always has a
		// row to read.
		MapList list = db.query(ITEM_SQL, dpid, 2);
		Row row = list.getRow(0);
		return row.getInt(COUNT_NAME, 0);
	}
}
