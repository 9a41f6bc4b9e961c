/*
 * Prepares the component management page by resolving the console domain through
 * ConsoleDomainUtil.getAndSetDomain and the tree label rule, setting them as default values of the
 * "domain" and "labelrule" elements, then writing the unit.
 */
package com.ixrevo.dev.component;

import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.support.UnitInterceptor;

/**
 * 组件管理页面UI
 */
public class ComponentUI implements UnitInterceptor {

	public String intercept(ActionContext ac, Unit unit)throws Exception {
		//获取域
		String domain = ConsoleDomainUtil.getAndSetDomain(ac);
		unit.getElement("domain").setDefaultValue(domain);
		//获取标签规则
		String labelrule = ObjectTreeHelper.getLabelRule(ac);
		unit.getElement("labelrule").setDefaultValue(labelrule);
		return unit.write(ac);
	}
}
