package com.ixrevo;

import com.ixrevo.context.ActionResult;
import com.ixrevo.view.element.ElementUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The HTML page around the unit a request shows: style sheets, scripts, the last action's
 * messages and one form that all its units post.
 */
public class Page
{
	private String title;

	private final List<String> cssPaths = new ArrayList<String>();

	private final List<String> bottomJsPaths = new ArrayList<String>();

	private final List<String> bottomScripts = new ArrayList<String>();


	public Page(String title)
	{
		this.title = title;
	}


	public Page copy()
	{
		Page page = new Page(title);
		page.cssPaths.addAll(cssPaths);
		page.bottomJsPaths.addAll(bottomJsPaths);
		page.bottomScripts.addAll(bottomScripts);
		return page;
	}


	public void setTitle(String title)
	{
		this.title = title;
	}


	public void addBottomScript(String script)
	{
		bottomScripts.add(script);
	}


	public void addCssPath(String path)
	{
		cssPaths.add(path);
	}


	public void addBottomJsPath(String path)
	{
		bottomJsPaths.add(path);
	}


	/**
	 * The whole page: body is the unit's HTML, url the page's own address (the form posts it back as
	 * _url), result the messages and script of the last action, or null.
	 */
	public String write(String body, String url, ActionResult result)
	{
		StringBuilder html = new StringBuilder(body.length() + 2048);
		html.append("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"/><title>")
				.append(ElementUtil.escape(title)).append("</title>\n");
		html.append("<link rel=\"stylesheet\" href=\"/common/ixrevo.css\"/>\n");
		for (String path : cssPaths)
			html.append("<link rel=\"stylesheet\" href=\"").append(path).append("\"/>\n");
		html.append("<script src=\"/common/ixrevo.js\"></script>\n</head>\n<body>\n");
		html.append("<form id=\"_form\" method=\"post\" enctype=\"multipart/form-data\" action=\"\">\n");
		html.append("<input type=\"hidden\" name=\"_url\" value=\"").append(ElementUtil.escape(url)).append("\"/>\n");
		if (result != null)
		{
			html.append("<div class=\"messages\">");
			for (String message : result.getErrorMessages())
				html.append("<div class=\"error\">").append(message).append("</div>");
			for (String message : result.getSuccessMessages())
				html.append("<div class=\"success\">").append(message).append("</div>");
			html.append("</div>\n");
		}
		html.append(body).append("\n</form>\n");
		for (String path : bottomJsPaths)
			html.append("<script src=\"").append(path).append("\"></script>\n");
		html.append("<script>\n");
		for (String script : bottomScripts)
			html.append(script).append("\n");
		if (result != null && result.getScript() != null)
			html.append(result.getScript()).append("\n");
		html.append("</script>\n</body></html>\n");
		return html.toString();
	}
}
