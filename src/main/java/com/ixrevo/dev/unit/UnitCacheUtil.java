/*
 * Clears the cached data derived from a domain's units. clear drops one unit's unit and page
 * caches plus its data-privilege entries. clearAll drops every unit and page cache in the domain.
 * Both clear the action mapping cache for the whole domain and reload Mappings and Pages.
 */
package com.ixrevo.dev.unit;

import com.ixrevo.framework.action.ActionMappingCache;
import com.ixrevo.framework.config.Mappings;
import com.ixrevo.framework.config.Pages;
import com.ixrevo.user.privilege.DataPrivilegeCache;
import com.ixrevo.view.page.PageCache;
import com.ixrevo.view.unit.UnitCache;

/**
 * unit缓存清除
 *
 */
public class UnitCacheUtil {
	
	
	/**
	 * 清除缓存
	 * @param domain
	 * @param unitId
	 */
	public static final void clear(String domain,String unitId ){
		UnitCache.clear(domain, unitId);
		PageCache.clear(domain, unitId);
		// Action mappings, Mappings and Pages are refreshed domain-wide even when only one unit
		// changed.
		ActionMappingCache.clearAll(domain);
		Mappings.reload(domain);
		Pages.reload(domain);
		// The data-privilege cache is cleared here for this unit under category "3". clearAll does
		// not touch it.
		DataPrivilegeCache.clear(domain, "3", unitId);
	}
	
	/**
	 * 清除某个域内的所有缓存
	 */
	public static final void clearAll(String domain){
		UnitCache.clearAll(domain);
		PageCache.clearAll(domain);
		ActionMappingCache.clearAll(domain);
		Mappings.reload(domain);
		Pages.reload(domain);
	}


}
