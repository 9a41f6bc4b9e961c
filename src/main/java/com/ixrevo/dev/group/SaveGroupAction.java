/*
 * Saves a group edited in the console. The submitted gid is normalized and written into the first
 * submitted row before the inherited DomainAction save runs. The new id is then stored for
 * GroupUI, references are moved from the old id through GroupReferenceUtil, and UnitGroups is
 * reloaded for the domain.
 */
package com.ixrevo.dev.group;

import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.DomainAction;
import com.ixrevo.framework.config.UnitGroups;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.util.Checker;
import com.ixrevo.util.StringUtil;

import java.util.List;

public class SaveGroupAction extends DomainAction{
	@Override
	public void doAction(DB db, ActionContext ac) throws Exception {
		String newGroupId=ac.getRequestParameter("group.gid");
		// A non-empty id is lowercased and then passed through StringUtil.clearSpace, so "Sales"
		// is stored as "sales". An empty or null id is left as is but is still written into the
		// row.
		if (!Checker.isEmpty(newGroupId)){
			newGroupId=StringUtil.clearSpace(newGroupId.toLowerCase());
		}
		// format must run before super.doAction so that the inherited save sees the normalized
		// gid, not the raw request value.
		format(ac,newGroupId);		
		super.doAction(db, ac);
		ac.setSessionAttribute(GroupUI.KEY_ID, newGroupId);
		
		// group.gid.k carries the id the group had before editing. A missing or non-numeric
		// group.t throws on the next line, after the save has already happened.
		String oldGroupId=ac.getRequestParameter("group.gid.k");
		int groupType=Integer.parseInt(ac.getRequestParameter("group.t"));
		GroupReferenceUtil.update(db, domain, groupType, oldGroupId, newGroupId);
		
		UnitGroups.reload(domain);
	}
	/**
	 * Only the first row of the first table is changed; with no tables or no rows, nothing is
	 * written.
	 */
	private void format(ActionContext ac,String groupId){
		List<Table> tables=ac.getTables();
		if (tables.size()>0){
			Table table=tables.get(0);
			List<TableRow> rows=table.getRows();
			if (rows.size()>0){
				TableRow tr=rows.get(0);
				tr.setValue("gid",groupId);
			}
		}
	}
}
