/*
 * Builds one tree node per JOB row for ObjectTree.addTree to group. In normal mode the label is
 * "label triggers", where triggers is the number of JOB_TRIGGER rows for the job id. That count is
 * returned and summed into group labels and totals. Check mode labels a node "jid description" and
 * returns 0 without querying.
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
 * 计划任务树
 * 
 */
public class ScheduleTree extends ObjectTree {

	private static final String PREFIX = "_21C";

	private static final String TYPE = "21";

	/**
	 * The job's description column serves as the node label.
	 */
	private static final String SQL = "select jid,description,l,gid from JOB order by o,jid";

	private static final String COUNT_NAME = "rowcount";

	private static final String ITEM_SQL = "select count(*) as " + COUNT_NAME
			+ " from JOB_TRIGGER where jid=?";

	protected String getItemsTableName() {
		return "JOB_TRIGGER";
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
		return "oncontextmenu=wmg21()";
	}

	protected int addObject(ActionContext ac, DB db, Tree parent, Row row)
			throws Exception {
		int itemCount = 0;
		Tree tree = new Tree();
		String id = row.get("jid");
		tree.setId(PREFIX + id);

		String name = row.get("description");

		String l = row.get("l", "0");
		// 图标
		tree.setIcon("/domain/dev/c/schedule" + l + ".png");

		if (check) {
			name = id + " " + name;
		} else {
			// 本任务的触发器数量
			itemCount = getItemCount(db, id);

			// 标签格式："标签 数量"
			// 赋人类语言值
			String languageValue = LabelRule.getLabel(ac, ObjectTreeHelper
					.getLabelRule(ac), id, name);
			// For example, label "Nightly" with 2 triggers gives "Nightly 2".
			name = languageValue + " " + itemCount;
			tree.setAttribute("oncontextmenu=wm21()");
			tree.setAction("/dev/job.do?m=e&jid=" + id);
		}
		tree.setName(name);
		parent.add(tree);

		return itemCount;
	}

	/**
	 * 相同事务内直接进行数量计算
	 */
	public static int getItemCount(DB db, String jobId) throws Exception {
		MapList list = db.query(ITEM_SQL, jobId, 2);
		Row row = list.getRow(0);
		// The aliased rowcount column is read by name and defaults to 0.
		return row.getInt(COUNT_NAME, 0);
	}
}
