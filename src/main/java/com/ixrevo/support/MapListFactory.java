package com.ixrevo.support;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;

/**
 * The items (value, name) of a class-mode enumeration (ENUMCONFIG.dm 3, ENUMCONFIG.d names the
 * class).
 */
public interface MapListFactory
{
	MapList getMapList(ActionContext ac);
}
