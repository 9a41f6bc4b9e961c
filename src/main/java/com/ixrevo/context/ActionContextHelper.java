package com.ixrevo.context;

import com.ixrevo.framework.session.IxreVoSession;

public class ActionContextHelper
{
	/**
	 * The request parameter, kept in the session under sessionKey; without it the session's value;
	 * without that the default, kept in the session too.
	 */
	public static String getRequest2Session(ActionContext ac, String parameterName, String sessionKey,
			String defaultValue)
	{
		String value = ac.getRequestParameter(parameterName);
		if (value != null)
		{
			ac.setSessionAttribute(sessionKey, value);
			return value;
		}
		value = (String) ac.getSessionAttribute(sessionKey);
		if (value != null)
			return value;
		if (defaultValue != null)
			ac.setSessionAttribute(sessionKey, defaultValue);
		return defaultValue;
	}


	/**
	 * The unit of the clicked element ("/domain/unit/element.do").
	 */
	public static String getUnitId(ActionContext ac)
	{
		String uri = ac.getRequest().getRequestURI();
		return uri.substring(1, uri.length() - 3).split("/")[1];
	}


	public static IxreVoSession getSession(ActionContext ac)
	{
		return ac.getSession();
	}
}
