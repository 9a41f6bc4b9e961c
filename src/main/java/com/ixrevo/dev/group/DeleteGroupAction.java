/*
 * Deletes one CGROUP row by gid and type, then clears that group id from the objects that
 * referenced it, and finally reloads UnitGroups for the domain.
 */
package com.ixrevo.dev.group;

import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.DomainAction;
import com.ixrevo.framework.config.UnitGroups;
import com.ixrevo.jdbc.DB;
import com.ixrevo.util.Checker;

public class DeleteGroupAction extends DomainAction{
	private static final String SQL="delete from CGROUP where gid=? and t=?";
	@Override
	public void doAction(DB db, ActionContext ac) throws Exception {
		String groupId=ac.getRequestParameter("groupid");
		String type=ac.getRequestParameter("grouptype");
		// Nothing happens unless both groupid and grouptype are non-empty.
		if (!(Checker.isEmpty(groupId) || Checker.isEmpty(type))) {
			String[] values={groupId,type};
			int[] types={2,12};
			db.execute(SQL, values, types);
			
			// Passing "" as the new id makes GroupReferenceUtil set gid to the empty string on
			// rows that pointed at the deleted group. A non-numeric grouptype throws here, after
			// the delete has already run.
			GroupReferenceUtil.update(db, domain, Integer.parseInt(type), groupId, "");
			
			UnitGroups.reload(domain);
		}
	}
}
