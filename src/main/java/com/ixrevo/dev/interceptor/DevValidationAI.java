/*
 * Marks elements as protected for ValidationAI: the cu, wp, ws and wcu elements of unit "e", and
 * every element of unit "lang.list" except id; all others return false.
 */
package com.ixrevo.dev.interceptor;

import com.ixrevo.framework.interceptor.ValidationAI;
import com.ixrevo.view.element.ElementComponent;

public class DevValidationAI extends ValidationAI {

	private static final String	ELEMENT	= "e";

	private static final String	LANG	= "lang.list";


	protected boolean isProtected(ElementComponent ec) {
		String unitId = ec.getUnit().getId();
		// ElementUI
		if ((ELEMENT.equals(unitId) && ("cu".equals(ec.getId()) || "wp".equals(ec.getId()) || "ws".equals(ec.getId()) || "wcu".equals(ec.getId())))
		// LangUI
				|| (LANG.equals(unitId) && !"id".equals(ec.getId()))) {
			return true;
		}
		return false;
	}

}
