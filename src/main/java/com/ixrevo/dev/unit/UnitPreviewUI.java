/*
 * Renders a preview window. When the request names both a domain and a unit id, that unit is
 * loaded for the current page and set as the object of the "unit" element. Both the outer unit and
 * the loaded unit use show mode "e".
 */
package com.ixrevo.dev.unit;

import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;
import com.ixrevo.view.unit.UnitFactory;

/**
 * UI截拦器 -单元预览窗UI
 * 
 */
public class UnitPreviewUI implements UnitInterceptor {

	@Override
	public String intercept(ActionContext ac, Unit unit) throws Exception {	
		String domain=ac.getRequestParameter("domain");
		String unitId=ac.getRequestParameter("uid");	
		// Both domain and uid must be non-empty. Otherwise the unit is written as is, without an
		// embedded sub-unit.
		if(!Checker.isEmpty(unitId)&&(!Checker.isEmpty(domain))){
			unit.setShowMode("e");
			Unit subUnit= UnitFactory.getUnit(ac, domain, unitId,unit.getPage());
			subUnit.setShowMode("e");
			unit.getElement("unit").setObject(subUnit);			
		}				
		return unit.write(ac);		
	}


}
