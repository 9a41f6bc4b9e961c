/*
 * Builds the checkable tree from which objects are picked for export. The component type chosen on
 * the output page selects an ObjectTree subclass, which names the root and adds its nodes. The
 * root name then gets the first entry of the array that addTree returns. The type codes match
 * VersionFactory, so the checked nodes and the Version that exports them refer to the same kind of
 * object.
 */
package com.ixrevo.dev.version;

import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.dev.component.ChartTree;
import com.ixrevo.dev.component.DataPrivilegeTree;
import com.ixrevo.dev.component.EnumerationTree;
import com.ixrevo.dev.component.FlowTree;
import com.ixrevo.dev.component.IncrementorTree;
import com.ixrevo.dev.component.ObjectTree;
import com.ixrevo.dev.component.ScheduleTree;
import com.ixrevo.dev.component.TableTree;
import com.ixrevo.dev.component.TreeTree;
import com.ixrevo.dev.component.UnitTree;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.TreeFactory;
import com.ixrevo.view.tree.Tree;

public class ObjectTreeFactory extends TreeFactory{
	private static final String ROOT_ICON="/domain/dev/c/component.png";

	public ObjectTreeFactory(){}

	public Tree createTree(ActionContext ac,String treeDomain) throws Exception{
		String domain=ConsoleDomainUtil.getAndSetDomain(ac);
		DB db=DBHelper.getDomainDB(domain);

		Tree root=new Tree();
		root.setId("_ot_");
		root.setIcon(ROOT_ICON);
		// The check value - marks the root, and OutputVersionAction.getIds skips it, so checking
		// the root never adds an id.
		root.setCheckValue("-");

		ObjectTree ot=getObjectTree(root);
		ot.setCheck(true);

		int[] count=ot.addTree(ac,db,root);
		root.setName(root.getName()+" "+count[0]);

		return root;
	}

	private static ObjectTree getObjectTree(Tree root){
		// The type comes from the request or session through OutputUI, with a default of 2, which
		// selects UnitTree.
		int type=Integer.parseInt(OutputUI.getComponentType());

		switch(type){
			case 1:root.setName("表");return new TableTree();
			case 2:root.setName("单元");return new UnitTree();
			case 3:root.setName("枚举");return new EnumerationTree();
			case 4:root.setName("树");return new TreeTree();
			case 5:root.setName("统计图");return new ChartTree();
			case 6:root.setName("数据权限");return new DataPrivilegeTree();
			case 7:root.setName("自增器");return new IncrementorTree();
			case 21:root.setName("计划");return new ScheduleTree();
			case 22:root.setName("流程");return new FlowTree();
			default:return null;
		}
	}
}
