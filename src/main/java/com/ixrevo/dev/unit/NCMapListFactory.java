/*
 * Returns the "navigator" enumeration from BeanEnumerationHelper, without using the action
 * context.
 */
package com.ixrevo.dev.unit;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.BeanEnumerationHelper;
import com.ixrevo.support.MapListFactory;

public class NCMapListFactory implements MapListFactory {

    public MapList getMapList(ActionContext ac) {
        return BeanEnumerationHelper.getEnumeration("navigator");
    }

}
