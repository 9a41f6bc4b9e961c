/*
 * Supplies the language list held by LocaleConfig as options, ignoring the action context.
 */
package com.ixrevo.dev.settings;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.config.LocaleConfig;
import com.ixrevo.support.MapListFactory;

public class LangMapListFactory implements MapListFactory {

	public MapList getMapList(ActionContext ac) {
		return LocaleConfig.getLang();
	}
	
}
