/*
 * Builds one tree node per ENUMCONFIG row for ObjectTree.addTree to place under groups. The icon
 * name packs the dm value, a data-privilege marker and the lock flag. In normal mode the label
 * reads "references label items", with items counted from ENUM for the enumid. Subclasses can
 * override four hooks: getAppendLimit narrows the query, markDataPrivilege changes the marker,
 * setEnumeration names nodes in check mode, and add2Parent filters or moves nodes.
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

/**
 * 自定义枚举树
 * 
 */
public class EnumerationTree extends ObjectTree {

	private static final String PREFIX = "_03C";

	private static final String TYPE = "3";

	/**
	 * getObjects places getAppendLimit's text between this select and SQL_ORDER, so any appended
	 * condition must come before the order by clause.
	 */
	private static final String ENUMERATION_SQL = "select enumid,enumn,l,dm,dpid,gid,ar from ENUMCONFIG";

	private static final String SQL_ORDER = " order by o,enumid";

	private static final String COUNT_NAME = "rowcount";

	private static final String ITEM_SQL = "select count(*) as " + COUNT_NAME
			+ " from ENUM where enumid=?";

	protected String getItemsTableName() {
		return "ENUM";
	}

	protected String getComponentType() {
		return TYPE;
	}

	protected MapList getObjects(DB db) throws Exception {
		MapList list = db.query(ENUMERATION_SQL + getAppendLimit() + SQL_ORDER);
		objectCount = Checker.isEmpty(list) ? 0 : list.size();
		return list;
	}

	protected boolean showNullGroup() {
		return true;
	}

	protected String getGroupAttribute() {
		return "oncontextmenu=wmg3()";
	}

	protected int addObject(ActionContext ac, DB db, Tree parent, Row row)
			throws Exception {
		int itemCount = 0;
		Tree tree = new Tree();
		String id = row.get("enumid");

		// dm defaults to 1 when the column is empty.
		int dm = row.getInt("dm", 1);
		tree.setId(PREFIX + id);

		// The name is resolved through LangExpression before either mode uses it.
		String name = LangExpression.resolve(ac, row.get("enumn"));

		String l = row.get("l", "0");

		StringBuffer icon = new StringBuffer();
		icon.append("/domain/dev/c/");
		icon.append("enum").append(dm);
		// For example, dm 2, a non-empty dpid and l "0" give enum210.png.
		icon.append(markDataPrivilege(row) ? "1" : "0");
		icon.append(l).append(".png");
		tree.setIcon(icon.toString());
		if (check) {
			// In check mode no count queries run, setEnumeration sets the label and itemCount
			// stays 0.
			setEnumeration(ac, tree, db, id, name, row);
		} else {
			// 调用到本枚举的数量
			int referenceCount = ComReferenceUtil.getEnumerationReferenceCount(
					db, id);
			// 本枚举内项目数量
			itemCount = getItemCount(db, id);

			// 标签格式："引用数 标签 数量"
			// 赋人类语言值
			String languageValue = LabelRule.getLabel(ac, ObjectTreeHelper
					.getLabelRule(ac), id, name);
			name = referenceCount + " " + languageValue + " " + itemCount;
			tree.setName(name);
			tree.setAttribute("oncontextmenu=wm3()");
			tree.setAction("/dev/enum.do?m=e&eid=" + id);
		}

		// Nodes go through add2Parent, not parent.add, so subclasses can drop or reroute them.
		add2Parent(parent, tree);
		return itemCount;
	}

	/**
	 * 相同事务内直接进行数量计算
	 */
	private static int getItemCount(DB db, String enumId) throws Exception {
		MapList list = db.query(ITEM_SQL, enumId, 2);
		Row row = list.getRow(0);
		return row.getInt(COUNT_NAME, 0);
	}

	/**
	 * Any non-empty dpid marks the enumeration as privilege-bound.
	 */
	protected boolean markDataPrivilege(Row row) {
		return !Checker.isEmpty(row.get("dpid"));
	}

	protected String getAppendLimit() {
		return "";
	}

	protected void setEnumeration(ActionContext ac, Tree tree, DB db,
			String id, String name, Row enumRow) throws Exception {
		// The default check-mode label is "id name"; enumRow is passed only for overriding
		// subclasses.
		tree.setName(id + " " + name);
	}

	/**
	 * 在此方法中可以清理掉不应该被加入的节点，或移动到指定的节点上
	 */
	protected void add2Parent(Tree parent, Tree tree) {
		parent.add(tree);
	}

}
