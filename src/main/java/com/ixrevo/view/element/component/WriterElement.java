/*
 * Renders the element by handing it to an ElementWriter that is created by reflection from the
 * class named in writer, with a new instance on every call.
 */
package com.ixrevo.view.element.component;

import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.support.ElementWriter;
import com.ixrevo.view.element.ElementComponent;

/**
 * Type 95: written by the ElementWriter class that ELEMENT.i6 names.
 */
public class WriterElement extends ElementComponent
{
	protected void writeControl(ActionContext ac, StringBuffer out, int row, Row data, String value, int mode)
	{
		try
		{
			ElementWriter w = (ElementWriter) Class.forName(writer).getDeclaredConstructor().newInstance();
			w.write(ac, out, this, data);
		}
		catch (ReflectiveOperationException e)
		{
			// A class that cannot be found or instantiated becomes an unchecked exception that
			// names the class.
			throw new IllegalStateException("writer " + writer, e);
		}
	}
}
