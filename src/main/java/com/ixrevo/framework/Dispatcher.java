/*
 * Routes each request by its URI: the root redirects to the console, "/chart" writes a chart
 * image, ".do" paths are split into a domain and unit (shown as a page) or a domain, unit and
 * element (whose action runs), and any other path is read as a file under the home. A per-request
 * ActionContext is placed in LocalContext for the code a request reaches, and is reset in the
 * finally block. After an action, a redirect carries the result through the session to the next
 * showPage, while a failure can redisplay a page at once by passing the result to showPage
 * directly.
 */
package com.ixrevo.framework;

import com.ixrevo.LangUtil;
import com.ixrevo.Page;
import com.ixrevo.Path;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionResult;
import com.ixrevo.context.LocalContext;
import com.ixrevo.framework.action.ActionMappingCache;
import com.ixrevo.framework.config.GlobalSettings;
import com.ixrevo.framework.config.JspList;
import com.ixrevo.framework.config.Mappings;
import com.ixrevo.framework.expression.LangExpression;
import com.ixrevo.framework.interceptor.ValidationAI;
import com.ixrevo.support.Action;
import com.ixrevo.support.action.DefaultAction;
import com.ixrevo.util.Checker;
import com.ixrevo.view.chart.ChartProvider;
import com.ixrevo.view.page.PageCache;
import com.ixrevo.view.unit.UnitComponent;
import com.ixrevo.view.unit.UnitFactory;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves "/domain/unit.do" (a unit as a page), "/domain/unit/element.do" (the element's action),
 * "/chart" (a chart's image) and the static files of the home (images, styles, scripts).
 */
public class Dispatcher extends HttpServlet
{
	private static final long serialVersionUID = 1L;

	private static final Logger log = LoggerFactory.getLogger(Dispatcher.class);

	/**
	 * Only these extensions are served; serveFile answers 404 for any other.
	 */
	private static final Map<String, String> TYPES = Map.of("png", "image/png", "gif", "image/gif", "jpg",
			"image/jpeg", "css", "text/css", "js", "text/javascript", "html", "text/html");

	/**
	 * A transparent 1x1 PNG: the image of an icon the home does not hold.
	 */
	private static final byte[] BLANK = blank();


	protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		// Set before any parameter is read, since the request applies its encoding only to
		// parameters not yet parsed.
		request.setCharacterEncoding("UTF-8");
		String path = request.getRequestURI();
		try
		{
			if ("/".equals(path))
				response.sendRedirect("/dev/console.do");
			else if ("/chart".equals(path))
			{
				ActionContext ac = context(request, response, request.getParameter("domain"));
				ChartProvider.writeImage(ac, request.getParameter("domain"), request.getParameter("chartid"));
			}
			else if (path.endsWith(".do"))
			{
				// Drops the leading slash and the ".do": "/shop/cart.do" gives [shop, cart] and
				// "/shop/cart/save.do" gives [shop, cart, save]; "/shop.do" gives one part and
				// ends in 404.
				String[] parts = path.substring(1, path.length() - 3).split("/");
				ActionContext ac = context(request, response, parts[0]);
				if (parts.length == 2)
					showPage(ac, parts[0], parts[1], null);
				else if (parts.length == 3)
					runAction(ac, parts[0], parts[1], parts[2]);
				else
					response.sendError(404);
			}
			else
				serveFile(path, response);
		}
		catch (Exception e)
		{
			log.error(path, e);
			// Once the response is committed its status can no longer change, so the error is only
			// logged.
			if (!response.isCommitted())
				response.sendError(500, e.toString());
		}
		finally
		{
			// Runs after every branch, errors included, so the context set by context() does not
			// outlive this request.
			LocalContext.set(null);
		}
	}


	private static ActionContext context(HttpServletRequest request, HttpServletResponse response, String domain)
	{
		ActionContext ac = new ActionContext(request, response, domain);
		LocalContext.set(ac);
		return ac;
	}


	/**
	 * result is null for a plain display and is the failed action's result when runAction
	 * redisplays the page with the posted values.
	 */
	private void showPage(ActionContext ac, String domain, String unitId, ActionResult result) throws Exception
	{
		HttpServletResponse response = ac.getResponse();
		Integer type = Mappings.getUnitType(domain, unitId);
		if (type == null)
		{
			response.sendError(404);
			return;
		}
		// Type 9 is a JSP unit; it is shown by redirecting to its page, and without one it is
		// rendered like any other unit.
		if (type == 9 && JspList.getPath(domain, unitId) != null)
		{
			response.sendRedirect(JspList.getPath(domain, unitId));
			return;
		}
		Page page = PageCache.getPage(domain, unitId);
		UnitComponent unit = UnitFactory.getUnit(ac, domain, unitId, page);
		String body = unit.render(ac);
		// Rendering may already have written the response itself, and then nothing more is
		// written.
		if (ac.isResponded())
			return;
		HttpServletRequest request = ac.getRequest();
		// On redisplay the page's address is the _url posted with the form; otherwise it is this
		// request's URI plus its query, for example "/shop/cart.do?id=3".
		String url = result != null ? request.getParameter("_url") : request.getRequestURI()
				+ (request.getQueryString() == null ? "" : "?" + request.getQueryString());
		// Without a passed result, this takes the one a previous action left in the session before
		// redirecting here.
		String html = page.write(body, url, result != null ? result : ac.getSession().takeLastResult());
		response.setContentType("text/html;charset=UTF-8");
		response.getWriter().write(html);
	}


	/**
	 * Runs the element's action after the domain's action interceptor; then goes on to the success
	 * forward (ELEMENT.asf, else back to the page), the $RS{} of the units it posted keeping their
	 * values, or shows the failure forward (aff), else the page again, with the posted values.
	 */
	private void runAction(ActionContext ac, String domain, String unitId, String elementId) throws Exception
	{
		Row mapping = ActionMappingCache.getMapping(domain, unitId, elementId);
		if (mapping == null)
		{
			ac.getResponse().sendError(404);
			return;
		}
		// The command and script are set before the interceptor runs, so validation and the action
		// both see them.
		ActionResult result = ac.getActionResult();
		ac.setCommand(mapping.get("ac"));
		result.setScript(mapping.get("ad"));
		try
		{
			// When the interceptor returns false the action is skipped and the result stays as the
			// interceptor left it.
			if (getInterceptor(domain).intercept(ac, mapping))
			{
				String className = mapping.get("aa");
				// A class named in aa needs a no-argument constructor; one that is neither a
				// DefaultAction nor an Action throws ClassCastException, which the catch turns
				// into a failure.
				Object action = Checker.isEmpty(className) ? new DefaultAction() : Class.forName(className.trim())
						.getDeclaredConstructor().newInstance();
				if (action instanceof DefaultAction)
					((DefaultAction) action).run(ac);
				else
					((Action) action).execute(ac);
			}
		}
		catch (Exception e)
		{
			// Any exception from the interceptor or the action only marks the result failed, so
			// the failure forward below still runs.
			log.warn("action " + domain + "/" + unitId + "/" + elementId + " failed", e);
			result.setSuccessful(false);
		}
		if (ac.isResponded())
			return;
		String url = ac.getRequestParameter("_url");
		if (result.isSuccessful())
		{
			// Keeps the posted values of each validated unit so they can serve that unit's $RS{}
			// expressions later.
			for (String posted : ValidationAI.getUnits(mapping))
				UnitFactory.keepParameters(ac, domain, posted);
			if (!Checker.isEmpty(mapping.get("asm")))
				result.getSuccessMessages().add(0, LangExpression.resolve(ac, mapping.get("asm")));
			ac.getSession().setLastResult(result);
			String forward = mapping.get("asf");
			// The target is asf, else the posted _url, else the unit's own page: with neither set,
			// unit cart of domain shop goes to "/shop/cart.do".
			ac.getResponse().sendRedirect(!Checker.isEmpty(forward) ? forward : !Checker.isEmpty(url) ? url : "/"
					+ domain + "/" + unitId + ".do");
			return;
		}
		// A configured or default failure message is added only when the action gave no error of
		// its own.
		if (result.getErrorMessages().isEmpty())
			result.addErrorMessage(!Checker.isEmpty(mapping.get("afm")) ? LangExpression.resolve(ac, mapping.get("afm"))
					: LangUtil.get(ac, "adm", "action.failed"));
		String forward = !Checker.isEmpty(mapping.get("aff")) ? mapping.get("aff") : url;
		if (Checker.isEmpty(forward))
		{
			// With no address to redisplay, the result rides in the session to the unit's page,
			// where showPage takes it.
			ac.getSession().setLastResult(result);
			ac.getResponse().sendRedirect("/" + domain + "/" + unitId + ".do");
			return;
		}
		// with the posted rows and the parameters of its address
		int query = forward.indexOf('?');
		String page = query < 0 ? forward : forward.substring(0, query);
		// The forward must have the form "/domain/unit.do": "/shop/cart.do?id=3" gives page
		// "/shop/cart.do", parts [shop, cart], and id=3 added as a page parameter.
		String[] parts = page.substring(1, page.length() - 3).split("/");
		ac.addPageParameters(parse(query < 0 ? null : forward.substring(query + 1)));
		// The page is redisplayed with the posted values; the command is cleared so the page
		// renders without it.
		ac.setRedisplay(true);
		ac.setCommand(null);
		showPage(ac, parts[0], parts[1], result);
	}


	/**
	 * A new interceptor is made on every call; a class named in global.xml must be a ValidationAI
	 * or the cast throws.
	 */
	private static ValidationAI getInterceptor(String domain) throws ReflectiveOperationException
	{
		String className = GlobalSettings.getActionInterceptor(domain);
		return className == null ? new ValidationAI() : (ValidationAI) Class.forName(className).getDeclaredConstructor()
				.newInstance();
	}


	/**
	 * Splits a query into decoded UTF-8 names and values, keeping repeats in order: "a=1&a=2&b"
	 * gives a=[1, 2] and b=[""]; null gives an empty map.
	 */
	private static Map<String, String[]> parse(String query)
	{
		Map<String, String[]> parameters = new HashMap<String, String[]>();
		if (query == null)
			return parameters;
		for (String pair : query.split("&"))
		{
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			String[] old = parameters.get(name);
			// Each repeat of a name grows its array by one, and the new value goes in the last
			// slot.
			String[] values = old == null ? new String[1] : java.util.Arrays.copyOf(old, old.length + 1);
			values[values.length - 1] = value;
			parameters.put(name, values);
		}
		return parameters;
	}


	/**
	 * A new ARGB image starts with all pixels zero, which is fully transparent; a failed write
	 * ends class initialisation with an IllegalStateException.
	 */
	private static byte[] blank()
	{
		try
		{
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_ARGB),
					"png", out);
			return out.toByteArray();
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}


	private static void serveFile(String path, HttpServletResponse response) throws IOException
	{
		int dot = path.lastIndexOf('.');
		// The type comes from the text after the last dot, lower-cased, so "/img/Logo.PNG" is
		// served as image/png.
		String type = dot < 0 ? null : TYPES.get(path.substring(dot + 1).toLowerCase());
		File home = new File(Path.getHomePath()).getCanonicalFile();
		File file = new File(home, path).getCanonicalFile();
		// Both paths are canonical, so ".." segments are resolved first; the separator appended to
		// the home keeps a sibling such as "/homeX" from passing the prefix test.
		if (type == null || !file.getPath().startsWith(home.getPath() + File.separator))
		{
			response.sendError(404);
			return;
		}
		response.setContentType(type);
		// A missing image is answered with the blank PNG instead of 404, while any other missing
		// file gets 404.
		if (file.isFile())
			response.getOutputStream().write(Files.readAllBytes(file.toPath()));
		else if (type.startsWith("image/"))
			response.getOutputStream().write(BLANK);
		else
			response.sendError(404);
	}
}
