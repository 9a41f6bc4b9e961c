package com.ixrevo.framework.validation;

import com.ixrevo.context.ActionContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Errors found in a unit's posted values; finish hands them to the action's result.
 */
public class ValidationResult
{
	private final ActionContext ac;

	private String unitId;

	private final List<String> errors = new ArrayList<String>();


	public ValidationResult(ActionContext ac)
	{
		this.ac = ac;
	}


	public void setUnitId(String unitId)
	{
		this.unitId = unitId;
	}


	public String getUnitId()
	{
		return unitId;
	}


	public void addError(String message)
	{
		errors.add(message);
	}


	/**
	 * An error of a field: the row is shown when it is a list's (row above 0).
	 */
	public void addError(int row, String elementId, String message)
	{
		errors.add(row > 0 ? (row + 1) + ": " + message : message);
	}


	public void finish()
	{
		if (errors.isEmpty())
			return;
		ac.getActionResult().setSuccessful(false);
		for (String error : errors)
			ac.getActionResult().addErrorMessage(error);
	}


	public boolean pass()
	{
		return errors.isEmpty();
	}
}
