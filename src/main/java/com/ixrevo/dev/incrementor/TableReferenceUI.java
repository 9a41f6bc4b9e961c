/*
 * Fills a unit with the incrementor references ComReferenceUtil finds in the console domain's
 * database for the iid parameter. With an empty domain or iid no data is set here, and the unit is
 * still written.
 */
package com.ixrevo.dev.incrementor;

import com.ixrevo.MapList;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.ComReferenceUtil;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;

public class TableReferenceUI implements UnitInterceptor {

	public String intercept(ActionContext ac, Unit unit) throws Exception {
		String incrementorId = ac.getRequestParameter("iid");
		String domain = ConsoleDomainUtil.getDomain(ac);
		if (!Checker.isEmpty(domain) && !Checker.isEmpty(incrementorId)) {
			DB db = DBHelper.getDomainDB(domain);
			MapList data = ComReferenceUtil.getIncrementorReference(db, incrementorId);
			unit.setData(data);
		}
		return unit.write(ac);
	}

}
