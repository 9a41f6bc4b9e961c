package com.ixrevo.framework.interceptor;

import com.ixrevo.LangUtil;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.config.BeanFactory;
import com.ixrevo.framework.validation.ValidationResult;
import com.ixrevo.framework.validation.ValidationUtil;
import com.ixrevo.support.Validator;
import com.ixrevo.util.Checker;
import com.ixrevo.util.StringUtil;
import com.ixrevo.view.element.ElementComponent;
import com.ixrevo.view.unit.UnitComponent;
import com.ixrevo.view.unit.UnitFactory;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Runs before an action: checks the posted values of the units the clicked element validates
 * (ELEMENT.av, else the units of its command): required fields (ELEMENT.vr), the element's
 * validator (ELEMENT.vv: a bean of the validator region, or a Validator class), and no markup in a
 * field that is not protected. global.xml may name a subclass for a domain.
 */
public class ValidationAI
{
	private static final Pattern MARKUP = Pattern.compile("<[a-zA-Z/!?]");


	/**
	 * False when a value fails; the errors are then in the action's result.
	 */
	public boolean intercept(ActionContext ac, Row mapping) throws Exception
	{
		boolean pass = true;
		for (String unitId : getUnits(mapping))
		{
			UnitComponent unit = UnitFactory.getUnitWithoutClone(ac.getDomain(), unitId);
			ValidationResult vr = new ValidationResult(ac);
			vr.setUnitId(unitId);
			for (ElementComponent ec : unit.getElements())
			{
				String[] values = ac.getRequestParameters(unitId + "." + ec.getId());
				for (int row = 0; values != null && row < values.length; row++)
				{
					String message = validate(ac, ec, values[row], row);
					if (message != null)
						vr.addError(values.length > 1 ? row : 0, ec.getId(), ValidationUtil.getMessage(ac, ec, values[row],
								message, false, 0, 0));
				}
			}
			vr.finish();
			pass &= vr.pass();
		}
		return pass;
	}


	private String validate(ActionContext ac, ElementComponent ec, String value, int row) throws Exception
	{
		if (Checker.isEmpty(value) && ec.isRequired())
			return LangUtil.get(ac, "adm", "validation.notnull");
		// a validator sees empty values too (some refuse them only in selected rows)
		String name = ec.getValidator();
		if (!Checker.isEmpty(name))
		{
			String expression = BeanFactory.getBeanAttribute("validator", name, "expression");
			String className = BeanFactory.getBeanClass("validator", name);
			Validator validator = (Validator) Class.forName(className != null ? className : name.trim())
					.getDeclaredConstructor().newInstance();
			String message = validator.validate(ac, value, expression, row);
			if (message != null)
				return message;
		}
		if (!Checker.isEmpty(value) && !isProtected(ec) && MARKUP.matcher(value).find())
			return LangUtil.get(ac, "adm", "validation.markup");
		return null;
	}


	/**
	 * The units the element posts: ELEMENT.av, else the units of its command.
	 */
	public static Set<String> getUnits(Row mapping)
	{
		Set<String> units = new LinkedHashSet<String>();
		String av = StringUtil.clearSpace(mapping.get("av"));
		if (!Checker.isEmpty(av))
		{
			for (String unit : StringUtil.split(av, ","))
			{
				if (unit.length() > 0)
					units.add(unit);
			}
			return units;
		}
		String command = StringUtil.clearSpace(mapping.get("ac"));
		if (!Checker.isEmpty(command))
		{
			for (String entry : StringUtil.split(command, ";"))
			{
				String[] parts = StringUtil.split(entry, ",");
				if (parts.length > 1 && parts[1].length() > 0)
					units.add(parts[1]);
			}
		}
		return units;
	}


	/**
	 * A protected field may hold markup (HTML, scripts).
	 */
	protected boolean isProtected(ElementComponent ec)
	{
		return false;
	}
}
