/*
 * Binds one ActionContext to the current thread: set wraps it, set(null) removes the binding, and
 * getLocalContext returns null on a thread with nothing bound.
 */
package com.ixrevo.context;

/**
 * The action context of the request this thread serves.
 */
public class LocalContext
{
	private static final ThreadLocal<LocalContext> local = new ThreadLocal<LocalContext>();

	private final ActionContext actionContext;


	private LocalContext(ActionContext actionContext)
	{
		this.actionContext = actionContext;
	}


	public static LocalContext getLocalContext()
	{
		return local.get();
	}


	public static void set(ActionContext ac)
	{
		if (ac == null)
			local.remove();
		else
			local.set(new LocalContext(ac));
	}


	public ActionContext getActionContext()
	{
		return actionContext;
	}
}
