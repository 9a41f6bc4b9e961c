/*
 * Keeps the domain chosen in the management console in the session under one fixed key. getDomain
 * only reads that key, so callers such as DomainAction depend on getAndSetDomain having run
 * earlier.
 */
package com.ixrevo.dev;

import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;

/**
 * 管理平台管理的应用域
 */
public class ConsoleDomainUtil
{
	private static final String DOMAIN = "com.ixrevo.dev.ConsoleDomainUtil.domain";


	public static String getDomain(ActionContext ac)
	{
		return (String) ac.getSessionAttribute(DOMAIN);
	}


	/**
	 * 如果Session域中无值，将获取Request域中的值，然后放入Session中<br>
	 * 如果Request域中也无值，选中默认值（app），再放入Session中
	 */
	public static String getAndSetDomain(ActionContext ac)
	{
		return ActionContextHelper.getRequest2Session(ac, "component.domain", DOMAIN, "app");
	}

}
