/*
 * Builds the choice list on each call from BeanEnumerationHelper's "validator" enumeration; the
 * action context is not used.
 */
package com.ixrevo.dev.unit;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.BeanEnumerationHelper;
import com.ixrevo.support.MapListFactory;

/**
 * 列出所有校验器。
 */
public class VCMapListFactory implements MapListFactory {
	@Override
	public MapList getMapList(ActionContext ac) {
		return BeanEnumerationHelper.getEnumeration("validator");
	}
}
