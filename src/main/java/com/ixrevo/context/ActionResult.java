/*
 * Starts successful with no messages and no script. Actions change the outcome and add messages,
 * and Page.write shows the error messages before the success ones and runs the script after the
 * page's own bottom scripts.
 */
package com.ixrevo.context;

import java.util.ArrayList;
import java.util.List;

/**
 * What an action leaves for the page that follows it: its outcome, messages and a script.
 */
public class ActionResult
{
	private boolean successful = true;

	private final List<String> errorMessages = new ArrayList<String>();

	private final List<String> successMessages = new ArrayList<String>();

	private String script;


	public boolean isSuccessful()
	{
		return successful;
	}


	public void setSuccessful(boolean successful)
	{
		this.successful = successful;
	}


	public void addErrorMessage(String message)
	{
		errorMessages.add(message);
	}


	public void addSuccessMessage(String message)
	{
		successMessages.add(message);
	}


	public List<String> getErrorMessages()
	{
		// The live list is returned, so callers can add to it directly.
		return errorMessages;
	}


	public List<String> getSuccessMessages()
	{
		return successMessages;
	}


	public String getScript()
	{
		return script;
	}


	public void setScript(String script)
	{
		this.script = script;
	}
}
