package com.ixrevo.support;

import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.view.element.ElementComponent;

/**
 * Writes the HTML of a writer element (type 95; ELEMENT.i6 names the class).
 */
public interface ElementWriter
{
	void write(ActionContext ac, StringBuffer html, ElementComponent ec, Row row);
}
