/*
 * After the inherited save runs, clears the unit cache entry for the domain and for the first
 * element.batch.u.k value, so edited elements are read again. Any further values are ignored, and
 * with no value nothing is cleared.
 */
package com.ixrevo.dev.unit.batch;

import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.DomainAction;
import com.ixrevo.dev.unit.UnitCacheUtil;
import com.ixrevo.jdbc.DB;
import com.ixrevo.util.Checker;

public class SaveElementBacthAction extends DomainAction{
	public SaveElementBacthAction(){}

	public void doAction(DB db,ActionContext ac) throws Exception{
		super.doAction(db,ac);

		String[] unitIds=ac.getRequestParameters("element.batch.u.k");
		if(!Checker.isEmpty(unitIds)){
			UnitCacheUtil.clear(domain,unitIds[0]);
		}
	}
}
