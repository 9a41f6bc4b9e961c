package com.ixrevo;

import com.ixrevo.util.FileUtil;

import java.io.File;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * One copy of home/ in a temporary folder for the whole test run, and the server started on it.
 */
public class TestHome
{
	private static org.eclipse.jetty.server.Server server;


	public static synchronized String home() throws Exception
	{
		if (server == null)
		{
			File work = new File(Files.createTempDirectory("ixrevo").toFile(), "home");
			server = Server.start("home", work.getPath(), 0);
		}
		return Path.getHomePath();
	}


	/**
	 * A new application domain made from the template, as the console makes one, so that a test
	 * class sees only its own components.
	 */
	public static String domain(String name) throws Exception
	{
		home();
		String target = Path.getDomainRootPath() + name;
		FileUtil.copyDirectory(new File(Path.getDomainPath("dev") + "domain"), new File(target));
		FileUtil.rename(target + "/database/xxx.properties", target + "/database/" + name + ".properties");
		FileUtil.rename(target + "/database/xxx.script", target + "/database/" + name + ".script");
		File ds = new File(target + "/datasource.xml");
		FileUtil.saveTextFile(FileUtil.read(ds.getPath()).replace("xxx", name), ds);
		File global = new File(Path.getHomePath() + "/global.xml");
		FileUtil.saveTextFileUTF8(FileUtil.readUTF8(global.getPath()).replace("</domains>", "<domain>" + name
				+ "</domain></domains>"), global);
		return name;
	}


	/**
	 * Runs each statement on the database.
	 */
	public static void execute(com.ixrevo.jdbc.DB db, String... sql) throws Exception
	{
		for (String s : sql)
			db.execute(s, new String[0], new int[0]);
	}


	public static String base() throws Exception
	{
		home();
		return "http://localhost:" + ((org.eclipse.jetty.server.NetworkConnector) server.getConnectors()[0]).getLocalPort();
	}


	/**
	 * A browser: its own session (user), following redirects.
	 */
	public static class Browser
	{
		private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
				.followRedirects(HttpClient.Redirect.NORMAL).build();


		public String get(String path) throws Exception
		{
			HttpResponse<String> r = client.send(HttpRequest.newBuilder(URI.create(base() + path)).build(),
					HttpResponse.BodyHandlers.ofString());
			return r.body();
		}


		public HttpResponse<InputStream> getStream(String path) throws Exception
		{
			return client.send(HttpRequest.newBuilder(URI.create(base() + path)).build(),
					HttpResponse.BodyHandlers.ofInputStream());
		}


		/**
		 * Posts name, value, name, value... as a form, as the page's form posts them.
		 */
		public String post(String path, String... pairs) throws Exception
		{
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < pairs.length; i += 2)
				body.append(i > 0 ? "&" : "").append(URLEncoder.encode(pairs[i], StandardCharsets.UTF_8)).append("=")
						.append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
			HttpResponse<String> r = client.send(HttpRequest.newBuilder(URI.create(base() + path))
					.header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), HttpResponse.BodyHandlers.ofString());
			return r.body();
		}


		/**
		 * Posts name, value, name, value... as the page's form posts them (multipart); a byte[] value
		 * is an uploaded file. The answer's bytes (a page, or a download).
		 */
		public HttpResponse<byte[]> postMultipart(String path, Object... pairs) throws Exception
		{
			String boundary = "----ixrevo" + System.nanoTime();
			java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
			for (int i = 0; i < pairs.length; i += 2)
			{
				boolean file = pairs[i + 1] instanceof byte[];
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pairs[i] + "\""
						+ (file ? "; filename=\"upload.xls\"\r\nContent-Type: application/octet-stream" : "") + "\r\n\r\n")
						.getBytes(StandardCharsets.UTF_8));
				body.write(file ? (byte[]) pairs[i + 1] : ((String) pairs[i + 1]).getBytes(StandardCharsets.UTF_8));
				body.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			return client.send(HttpRequest.newBuilder(URI.create(base() + path))
					.header("Content-Type", "multipart/form-data; boundary=" + boundary)
					.POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build(),
					HttpResponse.BodyHandlers.ofByteArray());
		}
	}


}
