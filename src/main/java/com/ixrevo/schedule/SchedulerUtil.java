package com.ixrevo.schedule;

import com.ixrevo.MapList;
import com.ixrevo.Path;
import com.ixrevo.framework.config.GlobalSettings;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.util.Checker;
import com.ixrevo.util.FileUtil;

import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

import org.quartz.CronScheduleBuilder;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The jobs (JOB rows) of every domain in one Quartz scheduler, started on first use: a job is its
 * class JOB.jc (an org.quartz.Job), keyed by domain and jid, fired by its valid JOB_TRIGGER rows'
 * cron expressions. The server's start puts in the saved jobs (scheduleAll).
 */
public class SchedulerUtil
{
	private static final String SQL_JOB = "select jc from JOB where jid=?";

	private static final String SQL_TRIGGER = "select tid,cron from JOB_TRIGGER where jid=? and (valid is null or valid<>0)";

	private static final String SQL_JOBS = "select jid from JOB";

	private static final Logger log = LoggerFactory.getLogger(SchedulerUtil.class);

	private static Scheduler scheduler;


	private static synchronized Scheduler getScheduler() throws Exception
	{
		if (scheduler == null)
		{
			Properties p = new Properties();
			p.setProperty("org.quartz.scheduler.instanceName", "ixrevo");
			p.setProperty("org.quartz.scheduler.skipUpdateCheck", "true");
			p.setProperty("org.quartz.scheduler.makeSchedulerThreadDaemon", "true");
			p.setProperty("org.quartz.threadPool.threadCount", "2");
			p.setProperty("org.quartz.threadPool.makeThreadsDaemons", "true");
			p.setProperty("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
			scheduler = new StdSchedulerFactory(p).getScheduler();
			scheduler.start();
		}
		return scheduler;
	}


	/**
	 * Puts in the saved jobs of every domain as their saves did (at the server's start); a job that
	 * fails is logged and left out.
	 */
	public static void scheduleAll()
	{
		for (String domain : FileUtil.listDirectories(Path.getDomainRootPath()))
		{
			if (!GlobalSettings.isAccessibleDomain(domain))
				continue;
			try
			{
				DB db = DBHelper.getDomainDB(domain);
				MapList jobs = db.query(SQL_JOBS);
				for (int i = 0; i < jobs.size(); i++)
				{
					try
					{
						reschedule(db, domain, jobs.getRow(i).get("jid"), null);
					}
					catch (Exception e)
					{
						log.warn("job " + domain + "." + jobs.getRow(i).get("jid") + " not scheduled: " + e);
					}
				}
			}
			catch (Exception e)
			{
				log.warn("no jobs of domain " + domain + ": " + e);
			}
		}
	}


	public static void delete(String domain, String jobId) throws Exception
	{
		getScheduler().deleteJob(JobKey.jobKey(jobId, domain));
	}


	/**
	 * Takes the old and the new id's job out, then puts the new one in with its valid triggers
	 * (none when it has no class or no valid trigger). A class or cron expression that does not
	 * work fails before anything is taken out.
	 */
	public static void reschedule(DB db, String domain, String newJobId, String oldJobId) throws Exception
	{
		JobDetail job = null;
		Set<Trigger> triggers = new LinkedHashSet<Trigger>();
		MapList jobs = db.query(SQL_JOB, newJobId, 2);
		String jc = Checker.isEmpty(jobs) ? null : jobs.getRow(0).get("jc");
		if (!Checker.isEmpty(jc))
		{
			job = JobBuilder.newJob(Class.forName(jc.trim()).asSubclass(Job.class)).withIdentity(newJobId, domain).build();
			MapList rows = db.query(SQL_TRIGGER, newJobId, 2);
			for (int i = 0; rows != null && i < rows.size(); i++)
				triggers.add(TriggerBuilder.newTrigger().withIdentity(rows.getRow(i).get("tid"), domain + "/" + newJobId)
						.withSchedule(CronScheduleBuilder.cronSchedule(rows.getRow(i).get("cron"))).forJob(job).build());
		}
		if (!Checker.isEmpty(oldJobId))
			delete(domain, oldJobId);
		delete(domain, newJobId);
		if (job != null && !triggers.isEmpty())
			getScheduler().scheduleJob(job, triggers, false);
	}
}
