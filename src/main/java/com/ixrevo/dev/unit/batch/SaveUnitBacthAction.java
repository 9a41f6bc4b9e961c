/*
 * After the inherited save runs, clears every cached unit of the domain, because a batch save of
 * UNIT rows may touch any unit.
 */
package com.ixrevo.dev.unit.batch;

import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.DomainAction;
import com.ixrevo.dev.unit.UnitCacheUtil;
import com.ixrevo.jdbc.DB;

public class SaveUnitBacthAction extends DomainAction{
	public SaveUnitBacthAction(){}

	public void doAction(DB db,ActionContext ac) throws Exception{
		super.doAction(db,ac);

		UnitCacheUtil.clearAll(domain);
	}
}
