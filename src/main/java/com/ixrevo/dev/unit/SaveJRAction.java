/*
 * Saves a jr unit from the request. The new unit id is normalized and written, together with
 * cleaned d, rs and rw fields, into the first submitted row. DomainAction then performs the save.
 * Afterwards the id goes into the session, caches under the old id are cleared, references move
 * from the old id to the new one, and a unit version is recorded.
 */
package com.ixrevo.dev.unit;

import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.DomainAction;
import com.ixrevo.dev.LockUtil;
import com.ixrevo.dev.TableRowUtil;
import com.ixrevo.dev.VersionUtil;
import com.ixrevo.dev.version.UnitVersion;
import com.ixrevo.dev.version.Version;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.util.Checker;
import com.ixrevo.util.StringUtil;

import java.util.List;

/**
 * save jr data when execute unit 
 */
public class SaveJRAction extends DomainAction {
	private static Version version = new UnitVersion();

	@Override
	public void doAction(DB db, ActionContext ac) throws Exception {
		String oldUnitId = ac.getRequestParameter("jr.u.k");	
		String newUnitId = ac.getRequestParameter("jr.u");
		// A non-empty id is lower-cased and passed through clearSpace. A null or empty id reaches
		// the row unchanged.
		if (!Checker.isEmpty(newUnitId)) {
			newUnitId = StringUtil.clearSpace(newUnitId.toLowerCase());
		}
		// Row edits are made in the request's tables before super.doAction, so the base action
		// sees the final id and cleaned fields.
		format(ac, newUnitId);
		super.doAction(db, ac);		
		ac.setSessionAttribute(
				JRUI.KEY,
				newUnitId);
		// The old id comes from jr.u.k. Both ids go to updateUnit so that a rename carries
		// existing references over.
		UnitCacheUtil.clear(domain, oldUnitId); 
		UnitReferenceUtil.updateUnit(db, domain, oldUnitId, newUnitId);	
		VersionUtil.saveVersion(ac, version, domain, newUnitId);
	}	

	/**
	 * 格式化 jr 参数
	 * @param ac
	 * @param unitId
	 */
	private void format(ActionContext ac, String unitId) {
		List<Table> tables=ac.getTables();
		// Only the first row of the first table is touched. Empty lists skip formatting entirely.
		if(tables.size()>0){
			Table table=tables.get(0);
			List<TableRow> rows=table.getRows();
			if(rows.size()>0){
				TableRow tr=rows.get(0);
				tr.setValue("u", unitId);
				TableRowUtil.clearSpace(tr, "d");
				TableRowUtil.clearSpace(tr, "rs");				
				TableRowUtil.clearSpace(tr, "rw");
				LockUtil.setFields(ac, tr, "jr");
			}			
		}				
	}
}
