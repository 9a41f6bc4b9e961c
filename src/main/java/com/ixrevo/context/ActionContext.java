package com.ixrevo.context;

import com.ixrevo.Visitor;
import com.ixrevo.Path;
import com.ixrevo.User;
import com.ixrevo.framework.config.GlobalSettings;
import com.ixrevo.framework.session.IxreVoSession;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.jdbc.table.Column;
import com.ixrevo.jdbc.table.TableMeta;
import com.ixrevo.user.ProjectManager;
import com.ixrevo.util.Checker;
import com.ixrevo.util.StringUtil;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;
import jakarta.servlet.http.Part;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One request: its parameters, its session, the action it runs and the result of that action.
 */
public class ActionContext
{
	private static final String SESSION = "com.ixrevo.session";

	private static final AtomicInteger users = new AtomicInteger();

	private final HttpServletRequest request;

	private final HttpServletResponse response;

	private final String domain;

	/**
	 * Parameters of the page the action was posted from; the posted ones come first.
	 */
	private final Map<String, String[]> pageParameters = new HashMap<String, String[]>();

	private final ActionResult result = new ActionResult();

	private String command;

	private List<Table> tables;

	private boolean responded;

	private boolean redisplay;


	public ActionContext(HttpServletRequest request, HttpServletResponse response, String domain)
	{
		this.request = request;
		this.response = response;
		this.domain = domain;
	}


	public HttpServletRequest getRequest()
	{
		return request;
	}


	public HttpServletResponse getResponse()
	{
		return response;
	}


	/**
	 * The domain the request names.
	 */
	public String getDomain()
	{
		return domain;
	}


	public void addPageParameters(Map<String, String[]> parameters)
	{
		pageParameters.putAll(parameters);
	}


	public String getRequestParameter(String name)
	{
		String[] values = getRequestParameters(name);
		return values == null || values.length == 0 ? null : values[0];
	}


	public String getRequestParameter(String name, String defaultValue)
	{
		String value = getRequestParameter(name);
		return value == null ? defaultValue : value;
	}


	/**
	 * The value of the row-th field of that name (list rows post their fields in row order).
	 */
	public String getRequestParameter(int row, String name)
	{
		String[] values = getRequestParameters(name);
		return values == null || row < 0 || row >= values.length ? null : values[row];
	}


	public int getRequestParameterInt(String name, int defaultValue)
	{
		String value = getRequestParameter(name);
		try
		{
			return value == null ? defaultValue : Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}


	public String[] getRequestParameters(String name)
	{
		String[] values = request.getParameterValues(name);
		return values != null ? values : pageParameters.get(name);
	}


	public Object getSessionAttribute(String name)
	{
		return request.getSession().getAttribute(name);
	}


	public void setSessionAttribute(String name, String value)
	{
		request.getSession().setAttribute(name, value);
	}


	/**
	 * The session's runtime state; a new session gets its user here: the sign-in stand-in names it
	 * by the request parameter _login, or user1, user2... A name global.xml lists under managers
	 * makes a ProjectManager.
	 */
	public IxreVoSession getSession()
	{
		HttpSession session = request.getSession();
		synchronized (session)
		{
			IxreVoSession s = (IxreVoSession) session.getAttribute(SESSION);
			if (s == null)
			{
				String name = request.getParameter("_login");
				if (Checker.isEmpty(name))
					name = "user" + users.incrementAndGet();
				User user = GlobalSettings.isProjectManager(name) ? new ProjectManager(name) : new User(name);
				s = new IxreVoSession(user);
				session.setAttribute(SESSION, s);
			}
			return s;
		}
	}


	public Visitor getVisitor()
	{
		return new Visitor(getSession().getUser());
	}


	public ActionResult getActionResult()
	{
		return result;
	}


	/**
	 * The command of the clicked element (ELEMENT.ac), which getTables reads.
	 */
	public void setCommand(String command)
	{
		this.command = command;
		this.tables = null;
	}


	/**
	 * One table for each entry "TABLE[(SON:col=soncol/...)],unit[,col=unit2.col2/...];" of the
	 * command, its rows made from the unit's posted fields (addRows).
	 */
	public List<Table> getTables()
	{
		if (tables == null)
		{
			tables = new ArrayList<Table>();
			if (!Checker.isEmpty(command))
			{
				for (String entry : StringUtil.split(StringUtil.clearSpace(command), ";"))
				{
					if (entry.length() == 0)
						continue;
					String[] parts = StringUtil.split(entry, ",");
					// "FATHER(SON:fatherCol=sonCol/...)": a deleted father row takes its son rows along
					int son = parts[0].indexOf('(');
					Table table = new Table(domain, son < 0 ? parts[0] : parts[0].substring(0, son));
					if (son > 0)
					{
						String[] link = StringUtil.split(parts[0].substring(son + 1, parts[0].length() - 1), ":");
						table.setSon(link[0], link[1]);
					}
					String mappings = parts.length > 2 ? parts[2] : null;
					addRows(table, parts.length > 1 ? parts[1] : null, mappings);
					tables.add(table);
				}
			}
		}
		return tables;
	}


	public Table getTable(String name)
	{
		for (Table table : getTables())
		{
			if (table.getTableName().equals(name))
				return table;
		}
		return null;
	}


	private void addRows(Table table, String unitId, String mappings)
	{
		if (Checker.isEmpty(unitId))
			return;
		TableMeta meta = table.getMeta();
		List<Column> keys = meta.getPrimaryKey().getColumns();
		String prefix = unitId + ".";
		int rows = 0;
		List<String> columns = new ArrayList<String>();
		for (String name : request.getParameterMap().keySet())
		{
			if (!name.startsWith(prefix))
				continue;
			String column = name.substring(prefix.length());
			if (meta.getColumn(column) != null)
			{
				columns.add(column);
				rows = Math.max(rows, request.getParameterValues(name).length);
			}
		}
		Map<String, List<Part>> files = getFileParts(prefix, meta);
		for (List<Part> parts : files.values())
			rows = Math.max(rows, parts.size());
		for (int r = 0; r < rows; r++)
		{
			boolean insert = true;
			for (Column key : keys)
				insert &= Checker.isEmpty(getRequestParameter(r, prefix + key.getName() + ".k"));
			TableRow row = insert ? table.addInsertRow() : table.addUpdateRow();
			if (!insert)
			{
				for (Column key : keys)
					row.setOldValue(key.getName(), getRequestParameter(r, prefix + key.getName() + ".k"));
			}
			for (String column : columns)
				row.setValue(meta.getColumn(column).getName(), getRequestParameter(r, prefix + column));
			for (Map.Entry<String, List<Part>> file : files.entrySet())
			{
				String name = r < file.getValue().size() ? keepFile(file.getValue().get(r)) : null;
				if (name != null)
					row.setValue(meta.getColumn(file.getKey()).getName(), name);
			}
			if (mappings != null)
			{
				for (String mapping : StringUtil.split(mappings, "/"))
				{
					int eq = mapping.indexOf('=');
					if (eq > 0)
						row.setValue(mapping.substring(0, eq), getRequestParameter(mapping.substring(eq + 1)));
				}
			}
		}
		String[] deleted = keys.isEmpty() ? null : request.getParameterValues(prefix + keys.get(0).getName() + ".d");
		for (int r = 0; deleted != null && r < deleted.length; r++)
		{
			TableRow row = table.addDeleteRow();
			for (Column key : keys)
				row.setOldValue(key.getName(), getRequestParameter(r, prefix + key.getName() + ".d"));
		}
	}


	/**
	 * The files posted for the unit's columns ("unit.column" of a multipart form), by column, in
	 * row order.
	 */
	private Map<String, List<Part>> getFileParts(String prefix, TableMeta meta)
	{
		Map<String, List<Part>> files = new HashMap<String, List<Part>>();
		String type = request.getContentType();
		if (type == null || !type.startsWith("multipart/"))
			return files;
		try
		{
			for (Part part : request.getParts())
			{
				String name = part.getName();
				if (part.getSubmittedFileName() != null && name.startsWith(prefix)
						&& meta.getColumn(name.substring(prefix.length())) != null)
					files.computeIfAbsent(name.substring(prefix.length()), k -> new ArrayList<Part>()).add(part);
			}
			return files;
		}
		catch (Exception e)
		{
			throw new IllegalStateException("could not read the uploads of " + prefix, e);
		}
	}


	/**
	 * Keeps a chosen file in the domain's file folder (Path.getFilePath) under its own name, or
	 * "n_name" when that is taken; the name it is kept under, or null when no file was chosen.
	 */
	private String keepFile(Part part)
	{
		String name = new File(part.getSubmittedFileName()).getName();
		if (name.length() == 0 || part.getSize() == 0)
			return null;
		File folder = new File(Path.getFilePath(domain));
		folder.mkdirs();
		File file = new File(folder, name);
		for (int i = 1; file.exists(); i++)
			file = new File(folder, i + "_" + name);
		try
		{
			part.write(file.getAbsolutePath());
			return file.getName();
		}
		catch (Exception e)
		{
			throw new IllegalStateException("could not keep upload " + name, e);
		}
	}


	/**
	 * The uploaded file of that field, in a temporary file; null when none was sent.
	 */
	public File getFile(String name)
	{
		try
		{
			Part part = request.getPart(name);
			if (part == null || part.getSize() == 0)
				return null;
			File file = File.createTempFile("upload", null);
			file.deleteOnExit();
			part.write(file.getAbsolutePath());
			return file;
		}
		catch (Exception e)
		{
			throw new IllegalStateException("could not read upload " + name, e);
		}
	}


	/**
	 * True once an action wrote the response itself (a download, an Ajax answer).
	 */
	public boolean isResponded()
	{
		return responded;
	}


	public void setResponded(boolean responded)
	{
		this.responded = responded;
	}


	/**
	 * True while a failed action's page is shown again: its units show the posted rows.
	 */
	public boolean isRedisplay()
	{
		return redisplay;
	}


	public void setRedisplay(boolean redisplay)
	{
		this.redisplay = redisplay;
	}
}
