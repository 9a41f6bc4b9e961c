/*
 * Builds the console's component tree for the current domain. Non-system domains get nine
 * branches, one per ObjectTree subclass: tables, units, enumerations, trees, charts, data
 * privileges, schedules, flows and incrementors. Each branch follows one pattern: create a node
 * with an ID, icon and context-menu attribute, let its ObjectTree fill it through addTree, then
 * label it with getName from the returned counts and, except for charts and incrementors,
 * getItemsCount. The multilingual node is added for every domain, so a system domain's root has
 * only that child.
 */
package com.ixrevo.dev.component;

import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.framework.config.Domains;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.TreeFactory;
import com.ixrevo.view.tree.Tree;

/**
 * 组件树工厂
 */
public class ComponentTreeFactory extends TreeFactory {

	//组件树图标目录
	public static final String COMPONENT_ICON_PATH = "/domain/dev/c/";

	public Tree createTree(ActionContext ac, String treeDomain)throws Exception {
		String domain = ConsoleDomainUtil.getAndSetDomain(ac);
		DB db = DBHelper.getDomainDB(domain);
		//根节点
		Tree root = new Tree();
		root.setId("_c_");
		root.setName("组件");
		root.setIcon(COMPONENT_ICON_PATH + "component" + ComponentIcon.SUFFIX);
		if (!Domains.isSystemDomain(domain)) {
			root.setAttribute("oncontextmenu=wm0()");
			//创建表树
			Tree tableRoot = new Tree();
			// Each branch ID such as "_r1" is paired with an oncontextmenu handler of the same
			// suffix, wmr1(); schedules and flows use 21 and 22 instead of continuing the
			// sequence.
			tableRoot.setId("_r1");
			tableRoot.setIcon(COMPONENT_ICON_PATH + ComponentIcon.TABLE);
			tableRoot.setAttribute("oncontextmenu=wmr1()");
			ObjectTree ot = new TableTree();
			int[] count = ot.addTree(ac, db, tableRoot);
			int realItemCount = ot.getItemsCount(db);
			tableRoot.setName(getName("表", count, realItemCount));
			root.add(tableRoot);
			//创建单元树
			Tree unitRoot = new Tree();
			unitRoot.setId("_r2");
			unitRoot.setIcon(COMPONENT_ICON_PATH + ComponentIcon.UNIT + ComponentIcon.SUFFIX);
			unitRoot.setAttribute("oncontextmenu=wmr2()");
			ot = new UnitTree();
			count = ot.addTree(ac, db, unitRoot);
			realItemCount = ot.getItemsCount(db);
			unitRoot.setName(getName("单元", count, realItemCount));
			root.add(unitRoot);
			//创建枚举树
			Tree enumerationRoot = new Tree();
			enumerationRoot.setId("_r3");
			enumerationRoot.setIcon(COMPONENT_ICON_PATH + ComponentIcon.ENUMERATION + ComponentIcon.SUFFIX);
			enumerationRoot.setAttribute("oncontextmenu=wmr3()");
			ot = new EnumerationTree();
			count = ot.addTree(ac, db, enumerationRoot);
			realItemCount = ot.getItemsCount(db);
			enumerationRoot.setName(getName("枚举", count, realItemCount));
			root.add(enumerationRoot);
			//创建树树
			Tree treeRoot = new Tree();
			treeRoot.setId("_r4");
			treeRoot.setIcon(COMPONENT_ICON_PATH + ComponentIcon.TREE + ComponentIcon.SUFFIX);
			treeRoot.setAttribute("oncontextmenu=wmr4()");
			ot = new TreeTree();
			count = ot.addTree(ac, db, treeRoot);
			realItemCount = ot.getItemsCount(db);
			treeRoot.setName(getName("树", count, realItemCount));
			root.add(treeRoot);
			//创建统计图树
			Tree chartRoot = new Tree();
			chartRoot.setId("_r5");
			chartRoot.setIcon(COMPONENT_ICON_PATH + ComponentIcon.CHART);
			chartRoot.setAttribute("oncontextmenu=wmr5()");
			ot = new ChartTree();
			count = ot.addTree(ac, db, chartRoot);
			//不显示项目数
			chartRoot.setName(getName("统计图", count, -1));
			root.add(chartRoot);
			//创建数据权限树
			Tree dpRoot = new Tree();
			dpRoot.setId("_r6");
			dpRoot.setIcon(COMPONENT_ICON_PATH + "dp" + ComponentIcon.SUFFIX);
			dpRoot.setAttribute("oncontextmenu=wmr6()");
			ot = new DataPrivilegeTree();
			count = ot.addTree(ac, db, dpRoot);
			realItemCount = ot.getItemsCount(db);
			dpRoot.setName(getName("数据权限", count, realItemCount));
			root.add(dpRoot);
			//创建计划树
			Tree scheduleRoot = new Tree();
			scheduleRoot.setId("_r21");
			scheduleRoot.setIcon(COMPONENT_ICON_PATH + "schedule" + ComponentIcon.SUFFIX);
			scheduleRoot.setAttribute("oncontextmenu=wmr21()");
			ot = new ScheduleTree();
			count = ot.addTree(ac, db, scheduleRoot);
			realItemCount = ot.getItemsCount(db);
			scheduleRoot.setName(getName("计划", count, realItemCount));
			root.add(scheduleRoot);
			//创建流程树
			Tree flowRoot = new Tree();
			flowRoot.setId("_r22");
			flowRoot.setIcon(COMPONENT_ICON_PATH + "flow" + ComponentIcon.SUFFIX);
			flowRoot.setAttribute("oncontextmenu=wmr22()");
			ot = new FlowTree();
			count = ot.addTree(ac, db, flowRoot);
			realItemCount = ot.getItemsCount(db);
			flowRoot.setName(getName("流程", count, realItemCount));
			root.add(flowRoot);
			//创建自增器树
			Tree incrementorRoot = new Tree();
			incrementorRoot.setId("_r7");
			incrementorRoot.setIcon(COMPONENT_ICON_PATH + "incrementor" + ComponentIcon.SUFFIX);
			incrementorRoot.setAttribute("oncontextmenu=wmr7()");
			ot = new IncrementorTree();
			count = ot.addTree(ac, db, incrementorRoot);
			//不显示项目数
			incrementorRoot.setName(getName("自增器", count, -1));
			root.add(incrementorRoot);
		}
		//创建多语言树
		Tree langRoot = new Tree();
		langRoot.setId("_x1");
		langRoot.setName("多语言");
		langRoot.setAction("/dev/lang.do");
		langRoot.setIcon(COMPONENT_ICON_PATH + "lang" + ComponentIcon.SUFFIX);
		root.add(langRoot);
		return root;
	}

	//获取树枝显示字符串
	private static String getName(String title, int[] count, int realItemCount) {
		//返回数组第一项为叶子数
		int leafCount = count[0];
		StringBuffer name = new StringBuffer(title);
		name.append(" ").append(leafCount);
		// A negative realItemCount ends the label after the leaf count.
		if (realItemCount >= 0) {
			name.append("/").append(realItemCount);
			//返回数组第二项为树中的项目数
			int treeItemCount = count[1];
			// The third number is realItemCount minus count[1], added only when count[1] is
			// non-negative and differs; for example count {5, 8} with realItemCount 10 gives "表
			// 5/10/2", and with realItemCount 8 gives "表 5/8".
			if (treeItemCount >= 0 && realItemCount !=  treeItemCount) {
				name.append("/").append(realItemCount - treeItemCount);
			}
		}
		return name.toString();
	}
}
