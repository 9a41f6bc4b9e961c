package com.ixrevo.view.element.component;

import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.view.element.ElementComponent;

/**
 * Type 90: a group heading; the fields after it, up to the next group, belong to it.
 */
public class GroupElement extends ElementComponent
{
	protected void writeControl(ActionContext ac, StringBuffer out, int row, Row data, String value, int mode)
	{
	}
}
