/*
 * Base class that turns one component type into tree nodes. addTree reads that type's groups from
 * CGROUP and gets objects from the subclass. It buckets the objects by gid into groupedRows, adds
 * one node per group with its objects beneath, then adds ungrouped objects straight to the root.
 * Subclasses supply the type, the query, each object's node and its item count, which is summed
 * into group labels and the returned totals. groupType, groupPrefix, showNullGroup and groupedRows
 * are filled during addTree. setCheck must be called before addTree because check decides the
 * group id prefix and every label format.
 */
package com.ixrevo.dev.component;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.LabelRule;
import com.ixrevo.jdbc.DB;
import com.ixrevo.util.Checker;
import com.ixrevo.view.tree.Tree;

/**
 * 对象树节点构建
 *
 */
public abstract class ObjectTree {

	public static final String GROUP_ICON = "/domain/dev/c/group.png";

	/**
	 * Set as the check value of every group node built in check mode.
	 */
	public static final String CATALOG_CHECK_VALUE = "-";

	/**
	 * Placeholder t is bound to the component type, so each subclass sees only its own groups.
	 */
	private static final String SQL_GROUP = "select gid,n from CGROUP where t=? order by o,gid";

	/**
	 * 组编号前缀加组类型
	 */
	private String groupPrefix;

	/**
	 * 组类型
	 */
	private String groupType;

	/**
	 * 排过组的元素
	 * <p>
	 * Map[gid, List<Row>]
	 * </p>
	 */
	private Map<String, List<Row>> groupedRows = new HashMap<String, List<Row>>();

	/**
	 * 空组是否显示
	 */
	private boolean showNullGroup;

	/**
	 * 是否有子项目
	 */
	protected boolean hasItem = true;

	/**
	 * CHECK模式
	 */
	protected boolean check = false;

	/**
	 * 总数
	 */
	protected int objectCount;

	/**
	 * 把节点添加到树形结构中，包含组的构建，组内元素构建
	 * 
	 * @return 对象总数和项目总数
	 */
	public int[] addTree(ActionContext ac, DB db, Tree root) throws Exception {
		// 组类型
		groupType = getComponentType();
		// 组编号前缀增加组类型
		groupPrefix = (check ? "_g" : "_G")
				+ (groupType.length() == 1 ? "0" + groupType : groupType);
		// 空组是否显示
		showNullGroup = showNullGroup();
		// 读取组
		MapList groups = db.query(SQL_GROUP, groupType, 12);
		// 读取对象
		MapList objects = getObjects(db);

		// 对对象进行分组
		group(groups, objects);

		// At this point groupPrefix holds values like "_G06" for type "6" or "_G22" for type "22",
		// with a lowercase g in check mode.
		int itemCount = 0;
		// 增加组
		if (!Checker.isEmpty(groups)) {
			for (int i = 0; i < groups.size(); i++) {
				// Group nodes are added to root in CGROUP order, ahead of the ungrouped objects.
				itemCount += addGroup(ac, db, root, groups.getRow(i));
			}
		}
		// 添加未分组节点
		itemCount += addObjects(ac, db, root, groupedRows.get(null));

		// objectCount is set by the subclass's getObjects and covers grouped and ungrouped objects
		// alike.
		return new int[] { objectCount, itemCount };
	}

	/**
	 * 加速查询语句，查询本类型总项目量
	 * 
	 * @return 不支持则返回-1
	 */
	public int getItemsCount(DB db) throws Exception {
		String tableName = getItemsTableName();
		if (tableName == null) {
			// Types without an item table report -1 to mean the count is not supported.
			return -1;
		}
		// The table name comes from each subclass's constant, so this counts every row in that
		// table regardless of object.
		String sql = "select count(*) from " + tableName;
		MapList list = db.query(sql);
		Row row = list.getRow(0);
		return row.getInt(0, 0);
	}

	/**
	 * 按gid分行，没有小组的放在Key为null的地方
	 */
	private void group(MapList groups, MapList objects) {
		// 挨个组建立保存用集合
		if (!Checker.isEmpty(groups)) {
			for (int i = 0; i < groups.size(); i++) {
				String groupId = groups.getRow(i).get("gid");
				// Each group starts with an empty list, so addGroup can tell an empty group from
				// an unknown one.
				groupedRows.put(groupId, new ArrayList<Row>());
			}
		}
		// 未分组节点
		groupedRows.put(null, new ArrayList<Row>());
		// 对对象进行分组
		if (!Checker.isEmpty(objects)) {
			for (int i = 0; i < objects.size(); i++) {
				Row row = objects.getRow(i);
				String groupId = row.get("gid");
				List<Row> rows = groupedRows.get(groupId);
				// 如果找不到对应的组，进行未分组
				if (rows == null) {
					// Rows whose gid is null or matches no group of this type land in the
					// ungrouped bucket.
					rows = groupedRows.get(null);
				}
				rows.add(row);
			}
		}
	}

	private int addGroup(ActionContext ac, DB db, Tree tree, Row groupRow)
			throws Exception {
		String groupId = groupRow.get("gid");

		// 取出本组应有的对象
		List<Row> rows = groupedRows.get(groupId);
		// 如果组为空,且不显示空组
		if (Checker.isEmpty(rows) && !showNullGroup) {
			// Only reached when showNullGroup is false; every subclass shown returns true, so
			// empty groups still appear.
			return 0;
		}

		Tree group = new Tree();
		group.setId(groupPrefix + groupId);
		group.setIcon(GROUP_ICON);
		// 组名称
		String name = groupRow.get("n");

		// Objects are added before the name is set, so the label can use the group's size.
		int itemCount = addObjects(ac, db, group, rows);
		if (check) {
			group.setCheckValue(CATALOG_CHECK_VALUE);
			setGroup(group, groupId, name);
		} else {
			// 赋人类语言值
			String languageValue = LabelRule.getLabel(ac, ObjectTreeHelper
					.getLabelRule(ac), groupId, name);

			// The label's object count is group.size() minus one, and itemCount is the sum
			// returned by addObject.
			name = getGroupName(languageValue, group.size() - 1, itemCount);
			group.setName(name);
			group.setAttribute(getGroupAttribute());
			// 设置小组的点击事件
			group.setAction("/dev/group.do?m=e&grouptype=" + groupType
					+ "&groupid=" + groupId);
		}

		// 如果当前为CHECK模式，且下一级为空，则不显示
		if (!check || !Checker.isEmpty(group.getLeafs())) {
			// In check mode a group without leaves is left out, but its itemCount is still
			// returned to addTree.
			tree.add(group);
		}
		return itemCount;
	}

	/**
	 * 添加到组中
	 */
	private int addObjects(ActionContext ac, DB db, Tree group, List<Row> rows)
			throws Exception {
		int itemCount = 0;
		// rows is never null here because group() creates a list for every group and for the null
		// key.
		for (int i = 0; i < rows.size(); i++) {
			itemCount += addObject(ac, db, group, rows.get(i));
		}
		return itemCount;
	}

	/**
	 * 按规则组装组名
	 */
	private String getGroupName(String languageValue, int objectCount,
			int itemCount) {
		StringBuffer name = new StringBuffer(languageValue);
		name.append(" ").append(objectCount);
		// For example, "Sales" with 3 objects and 12 items gives "Sales 3/12"; with hasItem false
		// or a negative item sum it stays "Sales 3".
		if (hasItem && itemCount >= 0) {
			name.append("/").append(itemCount);
		}
		return name.toString();
	}

	// =====================================
	// 以下是抽象方法及预定义方法
	// =====================================

	/**
	 * 取表名称，用来加速查询子循环中的项目数
	 * 
	 * @return 如果子循环中有项目数查询，则返回项目表名
	 */
	protected abstract String getItemsTableName();

	/**
	 * 取本类型
	 */
	protected abstract String getComponentType();

	/**
	 * 取对象
	 */
	protected abstract MapList getObjects(DB db) throws Exception;

	/**
	 * 添加对象到指定节点上
	 */
	protected abstract int addObject(ActionContext ac, DB db, Tree parent,
			Row row) throws Exception;

	/**
	 * 空组是否显示
	 */
	protected abstract boolean showNullGroup();

	/**
	 * 小组树项目的属性，及右击等技术实现
	 * 
	 * @return 要添入到Tree 的Atrribute中
	 */
	protected abstract String getGroupAttribute();

	/**
	 * 设置为检查模式
	 */
	public void setCheck(boolean check) {
		this.check = check;
	}

	/**
	 * 设置组为Check模式
	 */
	protected void setGroup(Tree group, String groupId, String name) {
		// A check-mode group label reads "gid name count", such as "G1 Sales 3".
		name = groupId + " " + name + " " + (group.size() - 1);
		group.setName(name);
	}

}
