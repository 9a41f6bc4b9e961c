package com.ixrevo.dev.unit;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.BeanEnumerationHelper;
import com.ixrevo.support.MapListFactory;

/**
 * Supplies the bean enumeration registered under "formatter".
 */
public class FCMapListFactory implements MapListFactory
{
    public MapList getMapList(ActionContext ac)
    {
        return BeanEnumerationHelper.getEnumeration("formatter");
    }
}
