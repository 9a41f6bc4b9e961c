package com.ixrevo;

import com.ixrevo.context.ActionContext;

/**
 * The answer to an Ajax request: a script that sets fields of the page ("unit.field", the row-th
 * of that name). A value goes into the script as written inside single quotes, so "\n" in it is
 * a line break.
 */
public class Ajax
{
	private final ActionContext ac;

	private final StringBuilder script = new StringBuilder();


	public Ajax(ActionContext ac)
	{
		this.ac = ac;
	}


	public void setValueByName(int row, String name, String value)
	{
		script.append("setValueByName(").append(row).append(",'").append(name).append("','").append(
				value == null ? "" : value.replace("'", "\\'").replace("\r", "").replace("\n", "\\n")).append("');\n");
	}


	public void send() throws Exception
	{
		ac.getResponse().setContentType("text/javascript;charset=UTF-8");
		ac.getResponse().getWriter().write(script.toString());
		ac.setResponded(true);
	}
}
