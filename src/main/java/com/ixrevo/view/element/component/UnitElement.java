/*
 * Embeds another unit's rendered HTML when the element's object is a UnitComponent; otherwise it
 * writes nothing.
 */
package com.ixrevo.view.element.component;

import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.view.element.ElementComponent;
import com.ixrevo.view.unit.UnitComponent;

/**
 * Type 80: the unit its reference names, embedded (the runtime sets it as the object).
 */
public class UnitElement extends ElementComponent
{
	public int getShowMode(int row)
	{
		int mode = super.getShowMode(row);
		// Hidden and none both suppress the unit; any visible mode renders it.
		return mode == NONE || mode == HIDDEN ? NONE : INPUT;
	}


	protected void writeControl(ActionContext ac, StringBuffer out, int row, Row data, String value, int mode)
	{
		if (object instanceof UnitComponent)
		{
			try
			{
				out.append(((UnitComponent) object).render(ac));
			}
			catch (RuntimeException e)
			{
				// Runtime exceptions pass through unchanged; only checked ones are wrapped with
				// the reference.
				throw e;
			}
			catch (Exception e)
			{
				throw new IllegalStateException("unit " + reference, e);
			}
		}
	}
}
