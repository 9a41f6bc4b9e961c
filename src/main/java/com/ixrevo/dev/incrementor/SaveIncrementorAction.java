/*
 * Saves an incrementor form: the submitted id is normalized and written into the first table row
 * before the base DomainAction save. Afterwards the id goes to the session for IncrementorUI, the
 * old id's cache entry is cleared, C references move from the old id to the new one, and a version
 * is recorded.
 */
package com.ixrevo.dev.incrementor;

import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.DomainAction;
import com.ixrevo.dev.LockUtil;
import com.ixrevo.dev.VersionUtil;
import com.ixrevo.dev.version.IncrementorVersion;
import com.ixrevo.dev.version.Version;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.jdbc.generator.IncrementorCache;
import com.ixrevo.util.Checker;
import com.ixrevo.util.StringUtil;

import java.util.List;

public class SaveIncrementorAction extends DomainAction {

	private static Version	version	= new IncrementorVersion();


	public void doAction(DB db, ActionContext ac) throws Exception {
		String newId = ac.getRequestParameter("incrementor.iid");
		if (!Checker.isEmpty(newId)) {
			// Lowercasing comes first, then StringUtil.clearSpace, so " My Id " is saved in
			// lowercase form.
			newId = StringUtil.clearSpace(newId.toLowerCase());
		}
		// format
		format(ac, newId);
		// format must run before this call so the saved row carries the normalized id rather than
		// the raw parameter.
		super.doAction(db, ac);
		ac.setSessionAttribute(IncrementorUI.KEY, newId);
		String oldId = ac.getRequestParameter("incrementor.iid.k");
		// When the id is unchanged (old key equals new id), the result script is cleared;
		// IncrementorReferenceUtil.update also skips that case.
		if (!Checker.isEmpty(oldId) && oldId.equals(newId)) {
			ac.getActionResult().setScript(null);
		}
		// clear
		IncrementorCache.clear(domain, oldId);
		IncrementorReferenceUtil.update(db, domain, oldId, newId);
		// version
		VersionUtil.saveVersion(ac, version, domain, newId);
	}

	private void format(ActionContext ac, String incrementorId) {
		List<Table> tables = ac.getTables();
		if (tables.size() > 0) {
			Table table = tables.get(0);
			List<TableRow> rows = table.getRows();
			if (rows.size() > 0) {
				TableRow tr = rows.get(0);
				tr.setValue("iid", incrementorId);

				LockUtil.setFields(ac, tr, "incrementor");
			}
		}
	}
}
