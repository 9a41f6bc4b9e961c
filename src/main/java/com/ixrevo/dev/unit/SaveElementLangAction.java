/*
 * Writes edited n values back to rows of the dev domain's ELEMENT table for each row the request
 * marks as selected, then clears unit caches.
 */
package com.ixrevo.dev.unit;

import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.DomainAction;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.util.Checker;

/**
 * 保存元素多语言节点
 *
 */
public class SaveElementLangAction extends DomainAction {

	@Override
	public void doAction(DB db, ActionContext ac) throws Exception {
		String[] select=ac.getRequestParameters("_s_langelements");
		String[] uid=ac.getRequestParameters("langelements.u");
		String[] eid=ac.getRequestParameters("langelements.eid");
		String[] n=ac.getRequestParameters("langelements.n");		
		Table table=new Table("dev","ELEMENT");
		// The four parameter arrays are read at the same index, so they must be aligned and at
		// least as long as select. For example, select[2] equal to "1" updates the ELEMENT row
		// keyed by uid[2] and eid[2] with n[2].
		for(int i=0;i<select.length;i++){
			if("1".equals(select[i])){
				TableRow tr=table.addUpdateRow();
				tr.setValue("n", n[i]);
				tr.setOldValue("u", uid[i]);
				tr.setOldValue("eid", eid[i]);
			}
		} 
		if(!Checker.isEmpty(table)){
			db.save(table);			
			// The save and cache clearing happen only when at least one row was selected. Caches
			// are cleared for uid[0] alone, so every selected row is taken to belong to that unit.
			UnitCacheUtil.clear(domain, uid[0]);	
		}
	}
	

}
