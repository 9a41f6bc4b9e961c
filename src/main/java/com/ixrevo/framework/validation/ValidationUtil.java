package com.ixrevo.framework.validation;

import com.ixrevo.LangUtil;
import com.ixrevo.context.ActionContext;
import com.ixrevo.util.Checker;
import com.ixrevo.view.element.ElementComponent;

public class ValidationUtil
{
	/**
	 * False, with the field's "not null" error added, when the value is empty.
	 */
	public static boolean isNotNull(ValidationResult vr, ActionContext ac, String value, ElementComponent ec)
	{
		if (!Checker.isEmpty(value))
			return true;
		String message = LangUtil.get(ac, "adm", "validation.notnull");
		vr.addError(0, ec.getId(), getMessage(ac, ec, value, message, false, 0, 0));
		return false;
	}


	/**
	 * The message with the field's label for {0} and the value for {1}; a message without {0} gets
	 * the label in front.
	 */
	public static String getMessage(ActionContext ac, ElementComponent ec, String value, String message, boolean b,
			int i, int j)
	{
		String label = ec == null ? "" : ec.getLabel(ac);
		if (Checker.isEmpty(label) && ec != null)
			label = ec.getId();
		if (message.contains("{0}"))
			return message.replace("{0}", label).replace("{1}", value == null ? "" : value);
		return label + ": " + message;
	}
}
