/*
 * Builds one tree node per FLOW row for ObjectTree.addTree to group. In normal mode the label is
 * "label tasks" with no reference count, where tasks is the number of FLOW_TASK rows for the flow
 * id. That count is returned so addTree can add it to group labels and totals. Check mode labels a
 * node "fid fname" and returns 0.
 */
package com.ixrevo.dev.component;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.LabelRule;
import com.ixrevo.jdbc.DB;
import com.ixrevo.util.Checker;
import com.ixrevo.view.tree.Tree;

/**
 * 流程树
 * 
 */
public class FlowTree extends ObjectTree {

	private static final String PREFIX = "_22C";

	private static final String TYPE = "22";

	private static final String SQL = "select fid,fname,l,gid from FLOW order by o,fid";

	/**
	 * The count column has no alias, so getItemCount reads it by index 0.
	 */
	private static final String ITEM_SQL = "select count(*) from FLOW_TASK where fid=?";

	protected String getItemsTableName() {
		return "FLOW_TASK";
	}

	protected String getComponentType() {
		return TYPE;
	}

	protected MapList getObjects(DB db) throws Exception {
		MapList list = db.query(SQL);
		objectCount = Checker.isEmpty(list) ? 0 : list.size();
		return list;
	}

	protected boolean showNullGroup() {
		return true;
	}

	protected String getGroupAttribute() {
		return "oncontextmenu=wmg22()";
	}

	protected int addObject(ActionContext ac, DB db, Tree parent, Row row)
			throws Exception {
		int itemCount = 0;
		Tree tree = new Tree();
		String id = row.get("fid");
		tree.setId(PREFIX + id);

		String name = row.get("fname");
		String l = row.get("l", "0");
		// 图标
		tree.setIcon("/domain/dev/c/flow" + l + ".png");

		if (check) {
			name = id + " " + name;
		} else {
			itemCount = getItemCount(db, id);
			// 标签格式："标签 数量"
			// 赋人类语言值
			String languageValue = LabelRule.getLabel(ac, ObjectTreeHelper
					.getLabelRule(ac), id, name);
			// For example, label "Approval" with 4 tasks gives "Approval 4".
			name = languageValue + " " + itemCount;
			tree.setAttribute("oncontextmenu=wm22()");
			tree.setAction("/dev/flow.do?m=e&fid=" + id);
		}
		tree.setName(name);
		parent.add(tree);
		return itemCount;
	}

	public static int getItemCount(DB db, String flowId) throws Exception {
		MapList list = db.query(ITEM_SQL, flowId, 2);
		Row row = list.getRow(0);
		return row.getInt(0, 0);
	}
}
