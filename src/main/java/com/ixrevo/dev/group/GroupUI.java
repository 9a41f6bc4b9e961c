/*
 * Prepares the group form before it is rendered. The group type is defaulted from the request or
 * session, and when the unit has no data outside show mode "a", the matching CGROUP row is loaded
 * by gid and type. The KEY_ID session key is shared with SaveGroupAction, which stores the saved
 * id under it.
 */
package com.ixrevo.dev.group;

import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;

public class GroupUI implements UnitInterceptor{
	public static final String KEY_ID="com.ixrevo.dev.group.GroupUI.groupId";
	public static final String KEY_TYPE="com.ixrevo.dev.group.GroupUI.groupType";
	private static final String SQL="select * from CGROUP where gid=? and t=?";

	public String intercept(ActionContext ac, Unit unit) throws Exception {
		// The type is read through getRequest2Session under KEY_TYPE and becomes the default of
		// element t, even when it is null.
		String type=ActionContextHelper.getRequest2Session(ac, "grouptype", KEY_TYPE, null);
		unit.getElement("t").setDefaultValue(type);
		// Data already on the unit, or show mode "a", skips the database read entirely.
		if (unit.getData()==null && !"a".equals(unit.getShowMode())) {
			String domain=ConsoleDomainUtil.getDomain(ac);
			String groupId=ActionContextHelper.getRequest2Session(ac, "groupid", KEY_ID, null);
			// The query runs only if the domain, the group id and the type are all non-empty;
			// otherwise the unit is written with no data.
			if (!(Checker.isEmpty(domain) || Checker.isEmpty(groupId) || Checker.isEmpty(type))){
				DB db=DBHelper.getDomainDB(domain);
				String[] values={groupId,type};
				int[] types={2,12};
				unit.setData(db.query(SQL, values, types));
			}
		}
		return unit.write(ac);
	}
}
