/*
 * Saves a data privilege and its items. The normalized dp.dpid value is written into the DPCONFIG
 * row and into every DP row before the inherited save runs, so the header and its items share one
 * id. Afterwards the id is stored in the session for DataPrivilegeUI, and the privilege cache is
 * cleared. References are then moved from the previous id in dp.dpid.k to the new one, and a
 * version is recorded.
 */
package com.ixrevo.dev.dataprivilege;

import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.DomainAction;
import com.ixrevo.dev.LockUtil;
import com.ixrevo.dev.VersionUtil;
import com.ixrevo.dev.version.DataPrivilegeVersion;
import com.ixrevo.dev.version.Version;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.user.privilege.DataPrivilegeCache;
import com.ixrevo.util.Checker;
import com.ixrevo.util.StringUtil;

import java.util.List;

/**
*二次开发数据权限保存动作
*
*/
public class SaveDataPrivilegeAction extends DomainAction
{
	private static Version version=new DataPrivilegeVersion();
	/**
	*构造方法
	*/
	public SaveDataPrivilegeAction()
	{
	}
	public void doAction(DB db,ActionContext ac)
	throws Exception
	{
		String id=ac.getRequestParameter("dp.dpid");
		if(!Checker.isEmpty(id))
		{
			// Normalizes the id; for example, MyDp becomes mydp.
			id=StringUtil.clearSpace(id.toLowerCase()); //清除不必要的空格和转换成小写
		}
		format(ac,id);
		super.doAction(db,ac);
		ac.setSessionAttribute(DataPrivilegeUI.KEY,id);
		String oldId=ac.getRequestParameter("dp.dpid.k");
		// When the id is unchanged the result script is dropped; for a new record or a rename it
		// is kept.
		if(!Checker.isEmpty(oldId) && oldId.equals(id))
			ac.getActionResult().setScript(null);
		DataPrivilegeCache.clearAll(domain);
		DataPrivilegeReferenceHelper.update(db,domain,oldId,id);
		VersionUtil.saveVersion(ac,version,domain,id);
	}
	private void format(ActionContext ac,String id)
	{
		List<Table> tables=ac.getTables();
		for(int i=0;i<tables.size();i++)
		{
			Table table=tables.get(i);
			if("DPCONFIG".equals(table.getTableName()))
			{
				formatConfig(ac,table.getRows(),id);
			}
			else if("DP".equals(table.getTableName()))
			{
				formatItem(table.getRows(),id);
			}
		}
	}
	private void formatConfig(ActionContext ac,List<TableRow> rows,String id)
	{
		// Only the first DPCONFIG row receives the id and lock fields; an empty list is left
		// untouched.
		if(rows.size()>0)
		{
			TableRow tr=rows.get(0);
			tr.setValue("dpid",id);
			LockUtil.setFields(ac,tr,"dp");
		}
	}
	private void formatItem(List<TableRow> rows,String id)
	{
		for(int i=0;i<rows.size();i++)
		{
			TableRow tr=rows.get(i);
			tr.setValue("dpid",id);
		}
	}
}
