/*
 * Returns the enumeration BeanEnumerationHelper provides under the key "unit", without using the
 * request context.
 */
package com.ixrevo.dev.unit;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.BeanEnumerationHelper;
import com.ixrevo.support.MapListFactory;

/**
 * 带控制单元枚举
 * 
 */
public class UCMapListFactory implements MapListFactory {

	@Override
	public MapList getMapList(ActionContext ac) {		
		
		return BeanEnumerationHelper.getEnumeration("unit");
	}


}
