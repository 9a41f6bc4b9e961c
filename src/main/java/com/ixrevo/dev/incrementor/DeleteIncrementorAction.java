/*
 * Deletes the incrementor named by the iid request parameter, then clears its cache entry and
 * blanks out every C row whose g column referenced it; an empty iid does nothing.
 */
package com.ixrevo.dev.incrementor;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.DomainAction;
import com.ixrevo.dev.ObjectChecker;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.generator.IncrementorCache;
import com.ixrevo.util.Checker;

public class DeleteIncrementorAction extends DomainAction {

	private static final String	SQL_CHECK	= "select l from INCREMENTOR where iid=?";

	private static final String	SQL_DELETE	= "delete from INCREMENTOR where iid=?";


	public void doAction(DB db, ActionContext ac) throws Exception {
		String incrementorId = ac.getRequestParameter("iid");
		if (!Checker.isEmpty(incrementorId)) {
			MapList check = db.query(SQL_CHECK, incrementorId, 2);
			// The lookup's l column is handed to ObjectChecker; when it reports invalid, the
			// method returns before deleting, so no cache or reference changes happen either.
			if (ObjectChecker.invalid(ac, check, "l")) {
				return;
			}
			db.execute(SQL_DELETE, incrementorId, 2);
			// clear
			IncrementorCache.clear(domain, incrementorId);
			IncrementorReferenceUtil.update(db, domain, incrementorId, "");
		}
	}
}
