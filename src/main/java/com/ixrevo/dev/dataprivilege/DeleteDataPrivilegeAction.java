/*
 * Deletes the data privilege named by the dpid request parameter. It reads the l column and stops
 * if ObjectChecker.invalid rejects the row. It then removes the DPCONFIG row and its DP items,
 * clears the privilege cache, and sets references in units and enumerations to an empty id.
 */
package com.ixrevo.dev.dataprivilege;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.DomainAction;
import com.ixrevo.dev.ObjectChecker;
import com.ixrevo.jdbc.DB;
import com.ixrevo.user.privilege.DataPrivilegeCache;
import com.ixrevo.util.Checker;

/**
*二次开发数据权限删除动作
*
*/
public class DeleteDataPrivilegeAction extends DomainAction
{	
	private static final String SQL_CHECK="select l from DPCONFIG where dpid=?";
	private static final String SQL_CONFIG="delete from DPCONFIG where dpid=?";
	private static final String SQL_DP="delete from DP where dpid=?";
	public DeleteDataPrivilegeAction()
	{
	}
	public void doAction(DB db,ActionContext ac)
	throws Exception
	{
		String dpid=ac.getRequestParameter("dpid");
		if(!Checker.isEmpty(dpid))
		{
			MapList data=db.query(SQL_CHECK,dpid,2);
			if(ObjectChecker.invalid(ac,data,"l"))
				return;
			db.execute(SQL_CONFIG,dpid,2);
			db.execute(SQL_DP,dpid,2);
			DataPrivilegeCache.clearAll(domain);
			DataPrivilegeReferenceHelper.update(db,domain,dpid,"");
		}
	}
}
