/*
 * Prepares the incrementor form in three modes: an add without src only presets gid from the
 * groupid parameter, an edit loads the row by iid, and a copy loads the src row instead. In a
 * copy, the loaded row's iid is blanked and l is set to "0". The save element is then passed to
 * LockUtil before the unit is written.
 */
package com.ixrevo.dev.incrementor;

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

public class IncrementorUI implements UnitInterceptor {

	public static final String	KEY	= IncrementorUI.class.getName() + ".incrementorId";

	private static final String	SQL	= "select * from INCREMENTOR where iid=?";


	public String intercept(ActionContext ac, Unit unit) throws Exception {
		String domain = ConsoleDomainUtil.getDomain(ac);
		String src = ac.getRequestParameter("src");
		boolean copy = !Checker.isEmpty(src);
		// In copy mode the src id is used directly; otherwise iid comes through getRequest2Session
		// under KEY, the same session key SaveIncrementorAction sets after each save.
		String incrementorId = copy ? src : ActionContextHelper.getRequest2Session(ac, "iid", KEY, null);
		String showMode = unit.getShowMode();
		if (!copy && "a".equals(showMode)) {
			String groupId = ac.getRequestParameter("groupid");
			unit.getElement("gid").setDefaultValue(groupId);
		} else {
			// Data already on the unit is kept, so the query runs only when the unit has none.
			if (unit.getData() == null) {
				DB db = DBHelper.getDomainDB(domain);
				// query
				MapList data = db.query(SQL, incrementorId, 2);
				unit.setData(data);
				if (copy) {
					// Row 0 is the only row touched, so the copy's form starts with an empty id
					// and an l of "0" instead of the source's values.
					data.put(0, "iid", "");
					data.put(0, "l", "0");
				}
			}
		}
		LockUtil.setElements(ac, unit, new Object[][] {
				{ unit, "save" }, });
		return unit.write(ac);
	}
}
