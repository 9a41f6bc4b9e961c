package com.ixrevo.framework.session;

import com.ixrevo.User;
import com.ixrevo.context.ActionResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the runtime keeps in an HTTP session: its user, list paging and the result of the last
 * action, shown by the page that follows it.
 */
public class IxreVoSession
{
	private final User user;

	private final Map<String, UnitSettings> unitSettings = new ConcurrentHashMap<String, UnitSettings>();

	private ActionResult lastResult;


	public IxreVoSession(User user)
	{
		this.user = user;
	}


	public User getUser()
	{
		return user;
	}


	public UnitSettings getUnitSettings(String domain, String unitId)
	{
		return unitSettings.computeIfAbsent(domain + "/" + unitId, k -> new UnitSettings());
	}


	public void setLastResult(ActionResult result)
	{
		lastResult = result;
	}


	/**
	 * The last action's result, once.
	 */
	public ActionResult takeLastResult()
	{
		ActionResult result = lastResult;
		lastResult = null;
		return result;
	}
}
