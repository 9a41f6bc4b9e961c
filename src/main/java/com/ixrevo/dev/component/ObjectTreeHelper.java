/*
 * Static helpers used by the component trees. getUnitIcon builds an icon file name from a unit
 * row's fields and up to two ELEMENT count queries. getLabelRule supplies the label rule that
 * every tree's LabelRule.getLabel call uses.
 */
package com.ixrevo.dev.component;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.framework.config.DevConfig;
import com.ixrevo.jdbc.DB;
import com.ixrevo.util.Checker;

/**
 * 自定义基本树
 *
 */
public class ObjectTreeHelper {

	/**
	 * 标签显示架构在SESSION中位置
	 */
	private static final String LABEL_RULE = "com.ixrevo.dev.component.ComponentTreeHelper.label.rule";

	private static final String COUNT_NAME = "rowcount";

	/**
	 * 是否有子单元
	 */
	private static final String SQL_SUB_UNIT = "select count(*) as "
			+ COUNT_NAME + " from ELEMENT where u=? and c=?";

	// 查找单元元素中是否有授权的元素
	private static final String SQL_ELEMENT_PRIVILEGES = "select count(*) as "
			+ COUNT_NAME + " from ELEMENT where u=? and au=1";

	/**
	 * 取到合成的图标名称
	 */
	public static String getUnitIcon(DB db, String unitId, Row unitRow,
			boolean checkPrivileges) throws Exception {
		// 通过是否有子单元确定图标颜色
		int subUnits = 0;
		// 单元类型
		int c = unitRow.getInt("c", 1);
		// 以下类型不查子单元
		if (c != 4
				&& c != 7
				&& c != 9) {
			// Units of these types skip the sub-unit query, and subUnits stays 0.
			subUnits = hasSubUnits(db, unitId);
		}

		// 是否有独立权限
		boolean privileged = false;
		// The checks stop at the first hit: au equal to "1", then a non-empty dpid, then an
		// ELEMENT query only when both fail; without checkPrivileges the digit is always 0.
		if (checkPrivileges) {
			privileged = "1".equals(unitRow.get("au"));
			if (!privileged) {
				privileged = !Checker.isEmpty(unitRow.get("dpid"));
			}
			if (!privileged) {
				privileged = hasElementPrivileges(db, unitId);
			}
		}

		// 是否可访问
		String accessible = unitRow.get("pp");

		// 是否锁住
		String l = unitRow.get("l", "0");

		// 是否已生效
		String y = unitRow.get("y", "0");

		// 单元图标
		StringBuffer icon = new StringBuffer();
		// Every part is appended as text. For example, c=1, subUnits=1, pp "1", privileged true,
		// l "0" and y "1" give u111101.png.
		icon.append("u").append(c).append(subUnits).append(accessible).append(privileged ? "1" : "0")
				.append(l).append(y).append(".png");
		return icon.toString();
	}

	/**
	 * 默认标签规则
	 */
	public static String getLabelRule(ActionContext ac) {
		// Passes the request key "component.labelrule", the session key LABEL_RULE and the
		// DevConfig default to ActionContextHelper.
		return ActionContextHelper.getRequest2Session(ac,
				"component.labelrule", LABEL_RULE, DevConfig
						.getComponentLabelRule());
	}

	/**
	 * 查看是否有子单元
	 */
	private static int hasSubUnits(DB db, String unitId) throws Exception {
		// Binds the unit id to u and the literal "80" to c.
		MapList list = db.query(SQL_SUB_UNIT, new String[] { unitId,
				"80" }, new int[] {
				2, 12 });
		Row row = list.getRow(0);
		// Any positive count becomes the digit 1 in the icon name, and none gives 0.
		return row.getInt(COUNT_NAME, 0) > 0 ? 1 : 0;
	}

	/**
	 * 单元中是否有要求独立权限的元素
	 */
	private static boolean hasElementPrivileges(DB db, String unitId)
			throws Exception {
		MapList list = db.query(SQL_ELEMENT_PRIVILEGES, unitId, 2);
		Row row = list.getRow(0);

		// The unit counts as privileged when at least one of its elements has au set to 1.
		if (row.getInt(COUNT_NAME, 0) > 0) {
			return true;
		}
		return false;
	}

}
