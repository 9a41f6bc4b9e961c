/*
 * Sends one file from the domain's file folder as an attachment, or a 404 when the requested name
 * does not resolve to a regular file directly in that folder.
 */
package com.ixrevo.support.action;

import com.ixrevo.Path;
import com.ixrevo.context.ActionContext;
import com.ixrevo.support.Action;
import com.ixrevo.util.Checker;

import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The action of a file element: sends back the file its column names (parameter "file"), kept in
 * the domain's file folder (Path.getFilePath).
 */
public class FileDownloadAction implements Action
{
	public ActionContext execute(ActionContext ac) throws Exception
	{
		String name = ac.getRequestParameter("file");
		File folder = new File(Path.getFilePath(ac.getDomain()));
		File file = Checker.isEmpty(name) ? null : new File(folder, name);
		HttpServletResponse response = ac.getResponse();
		// Only a plain name passes: "a/b.txt" or "../x" gives a parent other than the folder, so a
		// 404.
		if (file == null || !file.isFile() || !folder.equals(file.getParentFile()))
			response.sendError(404);
		else
		{
			response.setContentType("application/octet-stream");
			// filename* carries the UTF-8 percent-encoded name; URLEncoder writes spaces as "+",
			// so they become "%20".
			response.setHeader("Content-Disposition", "attachment; filename*=UTF-8''"
					+ URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"));
			Files.copy(file.toPath(), response.getOutputStream());
		}
		// Set in both branches, since either the file or an error has been sent.
		ac.setResponded(true);
		return ac;
	}
}
