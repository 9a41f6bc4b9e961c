package com.ixrevo.support;

import com.ixrevo.context.ActionContext;

/**
 * The action of an element (ELEMENT.aa), run when the element is clicked.
 */
public interface Action
{
	ActionContext execute(ActionContext ac) throws Exception;
}
