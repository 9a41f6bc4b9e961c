/*
 * Supplies the chart branch of the component tree: it reads every CHART row ordered by o then cid,
 * records the row count in objectCount, and turns each row into a leaf whose ID is "_05C" plus the
 * chart ID and whose icon depends on the type length and the l status. There is no item table, so
 * hasItem is false and getItemsTableName returns null.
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

public class ChartTree extends ObjectTree {

	private static final String PREFIX = "_05C";
	private static final String TYPE = "5";
	private static final String SQL = "select cid,t,n,l,gid from CHART order by o,cid";

	public ChartTree() {
		hasItem = false;
	}

	@Override
	protected String getItemsTableName() {
		return null;
	}

	@Override
	protected String getComponentType() {
		return TYPE;
	}

	@Override
	protected MapList getObjects(DB db)throws Exception {
		MapList objects = db.query(SQL);
		objectCount = Checker.isEmpty(objects) ? 0 : objects.size();
		return objects;
	}

	@Override
	protected boolean showNullGroup() {
		return true;
	}

	@Override
	protected String getGroupAttribute() {
		return "oncontextmenu=wmg5()";
	}

	@Override
	protected int addObject(ActionContext ac, DB db, Tree parent, Row row)throws Exception {
		Tree object = new Tree();
		String id = row.get("cid");
		object.setId(PREFIX + id);
		String name = row.get("n");
		String status = row.get("l", "0");
		String type = row.get("t");
		//类型代码短于3位为JFreeChart，否则为FusionChartsFree
		object.setIcon(ComponentTreeFactory.COMPONENT_ICON_PATH + (type.length() < 3 ? "jfc" : "fcf") + status + ComponentIcon.SUFFIX);
		// With check set the label is just the ID and name; otherwise it is the ComReferenceUtil
		// reference count for kind "87" followed by the label-rule text, and the leaf also gets a
		// context menu and an edit action.
		if (check) {
			name = id + " " + name;
		} else {
			int referenceCount = ComReferenceUtil.getReferenceCount(db, "87", id);
			String label = LabelRule.getLabel(ac, ObjectTreeHelper.getLabelRule(ac), id, name);
			name = referenceCount + " " + label;
			object.setAttribute("oncontextmenu=wm5()");
			object.setAction("/dev/chart.do?m=e&chartid=" + id);
		}
		object.setName(name);
		parent.add(object);
		return -1;
	}
}
