package com.ixrevo;

import com.ixrevo.framework.Dispatcher;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.schedule.SchedulerUtil;
import com.ixrevo.util.FileUtil;

import jakarta.servlet.MultipartConfigElement;

import java.io.File;

import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;

/**
 * Starts the web server. The shipped home (ixrevo.shipped, default "home") is copied to the
 * working home (ixrevo.home, default "target/home") when that does not exist yet; the server runs
 * there, on port ixrevo.port (default 8080), the saved jobs scheduled.
 */
public class Server
{
	public static void main(String[] args) throws Exception
	{
		int port = Integer.getInteger("ixrevo.port", 8080);
		org.eclipse.jetty.server.Server server = start(System.getProperty("ixrevo.shipped", "home"), System
				.getProperty("ixrevo.home", "target/home"), port);
		System.out.println("Console: http://localhost:" + port + "/dev/console.do");
		server.join();
	}


	public static org.eclipse.jetty.server.Server start(String shippedHome, String workHome, int port)
			throws Exception
	{
		File work = new File(workHome);
		if (!work.exists())
			FileUtil.copyDirectory(new File(shippedHome), work);
		Path.setHomePath(work.getPath());
		new File(Path.getVersionPath()).mkdirs();
		SchedulerUtil.scheduleAll();

		org.eclipse.jetty.server.Server server = new org.eclipse.jetty.server.Server(port);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/");
		ServletHolder holder = new ServletHolder(new Dispatcher());
		holder.getRegistration().setMultipartConfig(new MultipartConfigElement(System.getProperty("java.io.tmpdir")));
		context.addServlet(holder, "/");
		server.setHandler(context);
		Runtime.getRuntime().addShutdownHook(new Thread(DBFactory::shutdown));
		server.start();
		return server;
	}
}
