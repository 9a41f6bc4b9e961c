/*
 * Builds one tree node per INCREMENTOR row for ObjectTree.addTree to group. Incrementors have no
 * child items, so the constructor turns hasItem off and getItemsTableName returns null. In normal
 * mode the label is "references label", with references taken from ComReferenceUtil. Check mode
 * labels a node "iid n".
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
 * 自增长字段
 *
 */
public class IncrementorTree extends ObjectTree {

	private static final String PREFIX = "_07C";

	private static final String TYPE = "7";

	private static final String SQL = "select iid,n,l,gid from INCREMENTOR order by o,iid";

	public IncrementorTree() {
		// With hasItem false, getGroupName never appends the "/items" part to group labels.
		hasItem = false;
	}

	protected String getItemsTableName() {
		// Returning null makes getItemsCount return -1 without querying.
		return null;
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
		return "oncontextmenu=wmg7()";
	}

	protected int addObject(ActionContext ac, DB db, Tree parent, Row row)
			throws Exception {
		Tree tree = new Tree();
		String id = row.get("iid");
		tree.setId(PREFIX + id);

		String name = row.get("n");

		String l = row.get("l", "0");
		// 图标
		tree.setIcon("/domain/dev/c/incrementor" + l + ".png");

		if (check) {
			name = id + " " + name;
		} else {
			// 调用到本自增长的元素数量
			MapList list = ComReferenceUtil.getIncrementorReference(db, id);
			int referenceCount = Checker.isEmpty(list) ? 0 : list.size();

			// 标签格式："关联数 标签"
			// 赋人类语言值
			String languageValue = LabelRule.getLabel(ac, ObjectTreeHelper
					.getLabelRule(ac), id, name);
			name = referenceCount + " " + languageValue;
			tree.setAttribute("oncontextmenu=wm7()");
			tree.setAction("/dev/incrementor.do?m=e&iid=" + id);
		}
		tree.setName(name);
		parent.add(tree);
		// Each node returns -1, so addTree's item total equals minus the object count; for
		// example, 5 incrementors give -5.
		return -1;
	}

}
