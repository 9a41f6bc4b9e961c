/*
 * Prepares the data-privilege form before rendering. When copying, the id comes from the src
 * parameter; otherwise it comes from ActionContextHelper.getRequest2Session with dpid and KEY.
 * Outside add mode, or when copying, the DPCONFIG row goes into the unit and the DP rows go into
 * the nested dps unit, but only if the unit has no data yet. In add mode the gid default is taken
 * from the groupid parameter instead. Lock state is then applied to the save, add and remove
 * elements.
 */
package com.ixrevo.dev.dataprivilege;

import com.ixrevo.MapList;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.dev.LockUtil;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;

/**
*二次开发数据权限界面过滤器
*
*/
public class DataPrivilegeUI implements UnitInterceptor
{
	/**
	 * Session key for the current dpid; SaveDataPrivilegeAction stores the saved id under it.
	 */
	public static final String KEY="com.ixrevo.dev.dataprivilege.DataPrivilegeUI.dpid";
	private static final String SQL_CONFIG="select * from DPCONFIG where dpid=?";
	private static final String SQL_ITEM="select * from DP where dpid=? order by id";
	public DataPrivilegeUI(){}
	/**
	* {@inheritDoc}
	*/
	public String intercept(ActionContext ac,Unit unit)
	throws Exception
	{
	 	String domain=ConsoleDomainUtil.getDomain(ac);
	 	String src=ac.getRequestParameter("src");
		boolean copy=!Checker.isEmpty(src);
	 	String id=copy?src:ActionContextHelper.getRequest2Session(ac,"dpid",KEY,null);
		String unitShowMode=unit.getShowMode();
		Unit dps=(Unit)unit.getElement("dps").getObject();
		if(copy||!"a".equals(unitShowMode)) //非增加操作，或复制操作
		{
			if(unit.getData()==null)
			{
				DB db=DBHelper.getDomainDB(domain);
				MapList data=db.query(SQL_CONFIG,id,2);
				MapList itemData=db.query(SQL_ITEM,id,2);
				unit.setData(data);
				dps.setData(itemData);
				// A copy clears dpid and sets l to 0 in the loaded row, so the form opens without
				// the source's id.
				if(copy)
				{
					data.put(0,"dpid","");
					data.put(0,"l","0");
				}
			}
		}
		else
		{
			String groupId=ac.getRequestParameter("groupid");
			unit.getElement("gid").setDefaultValue(groupId);
		}
		LockUtil.setElements(ac,unit,new Object[][]{{unit,"save"},{dps,"add","remove"}});
		return unit.write(ac);
	}
}
