/*
 * Shows reference analysis for an object identified by the request parameters c and id in the
 * console's domain. c selects which ComReferenceUtil lookup fills the unit's data.
 */
package com.ixrevo.dev.unit;

import com.ixrevo.MapList;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.ComReferenceUtil;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;

/**
 * 引用分析UI
 * 
 */
public class UnitReferenceUI implements UnitInterceptor {

	@Override
	public String intercept(ActionContext ac, Unit unit) throws Exception {
		String c=ac.getRequestParameter("c");
		String id=ac.getRequestParameter("id");
		String domain=ConsoleDomainUtil.getDomain(ac);
		// Data is loaded only when domain, c and id are all present and c is an integer. Otherwise
		// the unit is written without data.
		if((!Checker.isEmpty(domain))&&(!Checker.isEmpty(c))&&(!Checker.isEmpty(id))&&Checker.isInteger(c)){			
			DB db=DBHelper.getDomainDB(domain);
			MapList data;			
			// Code 101 lists table references and removes the eid and n elements from the display.
			// Code 102 lists enumeration references, 110 lists data-privilege references, and any
			// other integer is passed to the generic getReference.
			if("101".equals(c)){
				data=ComReferenceUtil.getTableReference(db, id);
				unit.removeElement("eid");
				unit.removeElement("n");
			}else if("102".equals(c)) {
				data=ComReferenceUtil.getEnumerationReference(db, id);
			}else if("110".equals(c)) {
				data=ComReferenceUtil.getDataPrivilegeReference(db, id);
			}else{			
				data=ComReferenceUtil.getReference(db, c, id);
			}
			unit.setData(data);			
		}
		return unit.write(ac);
	}

}
