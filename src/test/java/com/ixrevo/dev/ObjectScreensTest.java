/*
 * Exercises the console's screens for data privileges, incrementors, schedules, flows and groups
 * over HTTP, on the domain D that seed() creates and fills. Each test logs in its own user through
 * user() and posts forms with the field names the edit pages post. It then reads the outcome back
 * through value() on the domain's configuration database, through the system database, through the
 * Quartz scheduler named ixrevo, or through FlowList. Renames and deletes are checked both on the
 * object and on the rows that refer to it, so the seed and several tests first insert such
 * referring rows.
 */
package com.ixrevo.dev;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevo.MapList;
import com.ixrevo.Path;
import com.ixrevo.Server;
import com.ixrevo.TestHome;
import com.ixrevo.dev.dataprivilege.DPMapListFactory;
import com.ixrevo.framework.config.FlowList;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.schedule.SchedulerUtil;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.impl.SchedulerRepository;

/**
 * Data privileges, incrementors, schedules, flows and groups, edited through the console's screens.
 */
public class ObjectScreensTest
{
	/**
	 * The domain every test works in; the schedule tests also use it as the Quartz job group in
	 * JobKey lookups.
	 */
	private static final String D = "objects7";

	/**
	 * The domain's configuration database, opened once in seed() and used by value() and sql().
	 */
	private static DB db;


	/** What the test schedule runs. */
	public static class Beat implements Job
	{
		/**
		 * Static so the test can read how often Quartz fired the job, since Quartz makes the Beat
		 * instances itself. It is an AtomicInteger because the scheduler runs jobs on its own
		 * threads.
		 */
		static final AtomicInteger runs = new AtomicInteger();


		public void execute(JobExecutionContext context)
		{
			runs.incrementAndGet();
		}
	}


	/**
	 * The UNIT and ENUMCONFIG rows with dpid own are the references the data-privilege rename and
	 * delete must follow, and ORDERS' id column with g=seq is the reference for the incrementor
	 * test. The dplist enumeration draws its items from DPMapListFactory, so dpform lists the data
	 * privileges that exist.
	 */
	@BeforeAll
	static void seed() throws Exception
	{
		TestHome.domain(D);
		db = DBHelper.getDomainDB(D);
		sql(db, "insert into UNIT (u,ti,c,t,dpid) values ('orderform','订单',1,'ORDERS','own')",
				"insert into UNIT (u,ti,c) values ('plain','无表',1)",
				"insert into ENUMCONFIG (enumid,enumn,dm,dpid) values ('state','状态',1,'own')",
				// a form of the domain offering its data privileges
				"insert into ENUMCONFIG (enumid,enumn,dm,d) values ('dplist','权限',3,'" + DPMapListFactory.class.getName() + "')",
				"insert into UNIT (u,ti,c) values ('dpform','权限',1)",
				"insert into ELEMENT (u,eid,n,c,b,o,r) values ('dpform','dpid','权限',3,1,1,'dplist')",
				"insert into T (t,tl) values ('ORDERS','订单')",
				"insert into C (t,c,cl,dt,pk,v,o,g) values ('ORDERS','id','编号',12,1,1,1,'seq')",
				"insert into INCREMENTOR (iid,n,v,l) values ('seq','序列',1,0)");
	}


	private static void sql(DB db, String... statements) throws Exception
	{
		TestHome.execute(db, statements);
	}


	/**
	 * Returns the first column of the first row as text, or the literal "none" when there is no
	 * row. This lets a test tell a missing row ("none") from a null value in a row that exists
	 * (assertNull).
	 */
	private static String value(String sql) throws Exception
	{
		MapList list = db.query(sql);
		return list.size() == 0 ? "none" : list.getRow(0).get(0);
	}


	/**
	 * _login on the first console request sets this browser's user and chooses D as its domain.
	 * The cookie manager keeps that session for every later request.
	 */
	private static TestHome.Browser user(String name) throws Exception
	{
		TestHome.Browser browser = new TestHome.Browser();
		browser.get("/dev/console.do?component.domain=" + D + "&_login=" + name);
		return browser;
	}


	@Test
	void dataPrivilegeWithItemsIsRenamedCopiedLockedAndDeleted() throws Exception
	{
		TestHome.Browser alice = user("alice");
		// Saves a new data privilege and two items in one post. Empty .k keys mark every row as
		// new, and each item repeats the dps.* fields in the same order. The id is sent as Own,
		// but dpform is expected to list own.
		String page = alice.post("/dev/dp/save.do", "_url", "/dev/dp.do?m=a", "dp.dpid", "Own", "dp.dpn", "本人", "dp.l", "",
				"dp.dpid.k", "", "dps.dpid.k", "", "dps.id.k", "", "dps.id", "1", "dps.n", "本人", "dps.e", "a=1",
				"dps.dpid.k", "", "dps.id.k", "", "dps.id", "2", "dps.n", "部门", "dps.e", "b=2");
		assertTrue(page.contains("保存成功！") && page.contains("refreshTree();"), page);
		// The returned page shows item 2 with a filled key, so the items are now existing rows.
		assertTrue(page.contains("name=\"dps.id.k\" value=\"2\""), page);
		assertTrue(alice.get("/" + D + "/dpform.do").contains("<option value=\"own\">own - 本人</option>"));

		// rename: the items move, the second is removed, units and enumerations follow
		page = alice.post("/dev/dp/save.do", "_url", "/dev/dp.do?m=e", "dp.dpid", "mine", "dp.dpn", "本人", "dp.l", "0",
				"dp.dpid.k", "own", "dps.dpid.k", "own", "dps.id.k", "1", "dps.id", "1", "dps.n", "本人", "dps.e", "a=1",
				"dps.dpid.d", "own", "dps.id.d", "2");
		assertTrue(page.contains("name=\"dp.dpid\" value=\"mine\"") && page.contains("refreshTree();"), page);
		// One DP row under mine means item 1 moved with the rename and item 2, named in dps.id.d,
		// was removed.
		assertEquals("1", value("select count(*) from DP where dpid='mine'"));
		assertEquals("0", value("select count(*) from DP where dpid='own'"));
		assertEquals("mine", value("select dpid from UNIT where u='orderform'"));
		assertEquals("mine", value("select dpid from ENUMCONFIG where enumid='state'"));

		// src copies mine into the add page: the id and item keys are blank, so saving makes a new
		// privilege, while the item names are carried over.
		page = alice.get("/dev/dp.do?m=a&src=mine");
		assertTrue(page.contains("name=\"dp.dpid\" value=\"\"") && page.contains("name=\"dps.n\" value=\"本人\""), page);
		assertTrue(page.contains("name=\"dps.id.k\" value=\"\""), page);

		// locked by alice: bob may neither save nor delete it
		alice.post("/dev/dp/save.do", "_url", "/dev/dp.do?m=e", "dp.dpid", "mine", "dp.l", "1", "dp.oldlock", "0",
				"dp.dpid.k", "mine");
		// The lock post sends only the key, l=1 and oldlock=0; the test expects DPCONFIG to record
		// alice as the locker.
		assertEquals("alice", value("select ler from DPCONFIG where dpid='mine' and l=1"));
		TestHome.Browser bob = user("bob");
		page = bob.get("/dev/dp.do?m=e&dpid=mine");
		// Bob's page names the locker and offers neither the save action nor the add-item link,
		// and his delete is refused. Alice still gets the lock toggle.
		assertTrue(page.contains("(by alice)") && !page.contains("/dev/dp/save.do") && !page.contains("doListAdd"), page);
		assertTrue(bob.post("/dev/component/deldp.do?dpid=mine", "_url", "/dev/console.do").contains("对象已锁定！"));
		assertTrue(alice.get("/dev/dp.do?m=e&dpid=mine").contains("lock(this,'dp')"));

		// Alice posts l=0 with oldlock=1 to unlock, after which bob's delete goes through.
		alice.post("/dev/dp/save.do", "_url", "/dev/dp.do?m=e", "dp.dpid", "mine", "dp.l", "0", "dp.oldlock", "1",
				"dp.dpid.k", "mine");
		page = bob.post("/dev/component/deldp.do?dpid=mine", "_url", "/dev/console.do");
		// The tree node _06Cmine must be gone from the page. The referring dpid values become
		// null, while the rows themselves remain.
		assertTrue(page.contains("删除成功！") && !page.contains("_06Cmine"), page);
		assertEquals("0", value("select count(*) from DP where dpid='mine'"));
		assertNull(value("select dpid from UNIT where u='orderform'"));
		assertNull(value("select dpid from ENUMCONFIG where enumid='state'"));
		// A second delete of the same id reports that the object does not exist.
		assertTrue(bob.post("/dev/component/deldp.do?dpid=mine", "_url", "/dev/console.do").contains("对象不存在！"));
	}


	@Test
	void incrementorRenameAndDeleteFollowIntoColumns() throws Exception
	{
		TestHome.Browser b = user("carol");
		// Copying seq gives an add page with a blank id and the name carried over.
		String page = b.get("/dev/incrementor.do?m=a&src=seq");
		assertTrue(page.contains("name=\"incrementor.iid\" value=\"\"") && page.contains("value=\"序列\""), page);
		page = b.post("/dev/incrementor/save.do", "_url", "/dev/incrementor.do?m=e", "incrementor.iid", "Seq2",
				"incrementor.n", "序列", "incrementor.v", "5", "incrementor.l", "0", "incrementor.iid.k", "seq");
		// Seq2 sent under key seq renames the incrementor, stored lower-cased as seq2, and ORDERS'
		// column g is expected to follow it.
		assertTrue(page.contains("name=\"incrementor.iid\" value=\"seq2\""), page);
		assertEquals("seq2", value("select g from C where t='ORDERS'"));
		assertTrue(b.get("/dev/console.do").contains("_07Cseq2"));

		// After the delete INCREMENTOR has no row ("none") and the column's g is null.
		assertTrue(b.post("/dev/component/delincrementor.do?iid=seq2", "_url", "/dev/console.do").contains("删除成功！"));
		assertEquals("none", value("select iid from INCREMENTOR"));
		assertNull(value("select g from C where t='ORDERS'"));
	}


	@Test
	void scheduleRunsItsValidTriggersUntilDeleted() throws Exception
	{
		TestHome.Browser b = user("dave");
		String jc = Beat.class.getName();
		// Saves the job with two triggers: t1 fires every second and is valid, t2 is not valid.
		// Only t1 is expected in the scheduler, and t2 is shown as an invalid row.
		String page = b.post("/dev/job/save.do", "_url", "/dev/job.do?m=a", "job.jid", "beat", "job.jc", jc, "job.l", "",
				"job.jid.k", "", "jobtrigger.jid.k", "", "jobtrigger.tid.k", "", "jobtrigger.tid", "t1", "jobtrigger.cron",
				"* * * * * ?", "jobtrigger.valid", "1", "jobtrigger.jid.k", "", "jobtrigger.tid.k", "", "jobtrigger.tid",
				"t2", "jobtrigger.cron", "0 0 1 * * ?", "jobtrigger.valid", "0");
		assertTrue(page.contains("保存成功！") && page.contains("<tr class=\"invalid\">"), page);
		Scheduler s = SchedulerRepository.getInstance().lookup("ixrevo");
		assertEquals(1, s.getTriggersOfJob(JobKey.jobKey("beat", D)).size());
		// Polls for at most 40 × 100 ms, four seconds, and stops as soon as the every-second
		// trigger has fired once.
		for (int i = 0; i < 40 && Beat.runs.get() == 0; i++)
			Thread.sleep(100);
		assertTrue(Beat.runs.get() > 0);

		// a cron expression that does not parse: nothing saved, the job keeps its triggers
		page = b.post("/dev/job/save.do", "_url", "/dev/job.do?m=e", "job.jid", "pulse", "job.jc", jc, "job.jid.k", "beat",
				"jobtrigger.jid.k", "beat", "jobtrigger.tid.k", "t1", "jobtrigger.tid", "t1", "jobtrigger.cron", "often");
		// The unparsable cron 'often' fails the whole save, so the rename to pulse is not applied
		// either. beat stays in JOB with its one scheduled trigger.
		assertTrue(page.contains("操作失败！"), page);
		assertEquals("1", value("select count(*) from JOB where jid='beat'"));
		assertEquals(1, s.getTriggersOfJob(JobKey.jobKey("beat", D)).size());

		// Renaming beat to pulse with both triggers now valid replaces the job in the scheduler:
		// beat no longer exists and pulse has two triggers.
		b.post("/dev/job/save.do", "_url", "/dev/job.do?m=e", "job.jid", "pulse", "job.jc", jc, "job.jid.k", "beat",
				"jobtrigger.jid.k", "beat", "jobtrigger.tid.k", "t1", "jobtrigger.tid", "t1", "jobtrigger.valid", "1",
				"jobtrigger.jid.k", "beat", "jobtrigger.tid.k", "t2", "jobtrigger.tid", "t2", "jobtrigger.valid", "1");
		assertFalse(s.checkExists(JobKey.jobKey("beat", D)));
		assertEquals(2, s.getTriggersOfJob(JobKey.jobKey("pulse", D)).size());

		// Deleting pulse drops it from the scheduler and removes its JOB_TRIGGER rows. beat is in
		// the query as well, to show the rename left none of its rows behind.
		assertTrue(b.post("/dev/component/deljob.do?jid=pulse", "_url", "/dev/console.do").contains("删除成功！"));
		assertFalse(s.checkExists(JobKey.jobKey("pulse", D)));
		assertEquals("0", value("select count(*) from JOB_TRIGGER where jid in ('beat','pulse')"));
	}


	@Test
	void savedJobsAreScheduledWhenTheServerStartsAgain() throws Exception
	{
		// Rows are written straight into the tables to check what a server start does with them.
		// tick has one valid and one invalid trigger, and broken names a class that does not
		// exist.
		sql(db, "insert into JOB (jid,jc) values ('tick','" + Beat.class.getName() + "')",
				"insert into JOB_TRIGGER (jid,tid,cron,valid) values ('tick','t1','0 0 1 * * ?',1)",
				"insert into JOB_TRIGGER (jid,tid,cron,valid) values ('tick','t2','0 0 2 * * ?',0)",
				"insert into JOB (jid,jc) values ('broken','no.such.Job')");
		try
		{
			// Starts a second server on the same home and stops it at once. Afterwards the ixrevo
			// scheduler is expected to hold tick with only its valid trigger, and no job for
			// broken.
			Server.start(Path.getHomePath(), Path.getHomePath(), 0).stop();
			Scheduler s = SchedulerRepository.getInstance().lookup("ixrevo");
			assertEquals(1, s.getTriggersOfJob(JobKey.jobKey("tick", D)).size());
			assertFalse(s.checkExists(JobKey.jobKey("broken", D)));
			// Unschedules tick before the finally block removes its rows.
			SchedulerUtil.delete(D, "tick");
		}
		finally
		{
			// Runs even when an assertion fails, so these rows never reach the other tests, which
			// share the domain database.
			sql(db, "delete from JOB_TRIGGER where jid='tick'", "delete from JOB where jid in ('tick','broken')");
		}
	}


	@Test
	void flowRenameMovesItsRowsAndInstancesAndDeleteRemovesThem() throws Exception
	{
		TestHome.Browser b = user("erin");
		String page = b.get("/dev/flow.do?m=a");
		// The flow form offers orderform, which has the table ORDERS, but not plain, which has no
		// table.
		assertTrue(page.contains("<option value=\"orderform\">") && !page.contains("value=\"plain\""), page);
		b.post("/dev/flow/save.do", "_url", "/dev/flow.do?m=a", "flow.fid", "leave", "flow.fname", "请假", "flow.u",
				"orderform", "flow.l", "", "flow.fid.k", "", "flowvar.fid.k", "", "flowvar.vid.k", "", "flowvar.vid",
				"days", "flowvar.d", "0");
		// A new flow gets tasks 1 and 999, read back as one comma-joined string in tid order.
		assertEquals("1,999", value("select group_concat(tid order by tid) from FLOW_TASK where fid='leave'"));
		String[] rows = { "FLOW_ACTION (fid,tid,eid) values ('leave',1,'save')",
				"FLOW_ELEMENT (fid,tid,eid) values ('leave',1,'amt')", "FLOW_USER (fid,tid,usr) values ('leave',1,'boss')",
				"FLOW_SPLIT (fid,tid,nt,d,e) values ('leave',1,999,'days','>3')", "FLOW_JOIN (fid,tid) values ('leave',999)" };
		// Each row refers to the flow from one of its tables, including a split on the variable
		// days, so the rename has rows to move.
		for (String row : rows)
			sql(db, "insert into " + row);
		DB sys = DBFactory.getDB();
		// Runtime rows live in the system database, not the domain's: instance f7 of flow leave,
		// with task t7, its owner, a previous task and the days variable.
		sql(sys, "insert into FI_FLOW (fiid,domain,flowid) values ('f7','" + D + "','leave')",
				"insert into FI_TASK (tiid,fiid) values ('t7','f7')", "insert into FI_OWNER (tiid,owner) values ('t7','boss')",
				"insert into FI_TASK_PREV (fiid,tiid,ptiid) values ('f7','t7','t0')",
				"insert into FI_VAR (fiid,vid,v) values ('f7','days','5')");

		page = b.post("/dev/flow/save.do", "_url", "/dev/flow.do?m=e", "flow.fid", "Holiday", "flow.fname", "请假",
				"flow.fid.k", "leave", "flowvar.fid.k", "leave", "flowvar.vid.k", "days", "flowvar.vid", "total",
				"flowvar.d", "1");
		// Renames leave to Holiday and days to total. Every flow table is expected to move to
		// holiday, lower-cased, the split's d to follow the variable, the instance's flowid to
		// change, and FlowList to know the new id.
		assertTrue(page.contains("<tr class=\"dev\">") && page.contains("refreshTree();"), page);
		for (String t : new String[] { "FLOW_TASK", "FLOW_ACTION", "FLOW_ELEMENT", "FLOW_USER", "FLOW_SPLIT", "FLOW_JOIN" })
			assertEquals("0", value("select count(*) from " + t + " where fid='leave'"), t);
		assertEquals("total", value("select d from FLOW_SPLIT where fid='holiday'"));
		assertEquals("holiday", sys.query("select flowid from FI_FLOW where fiid='f7'").getRow(0).get("flowid"));
		assertTrue(FlowList.getFlows(D).findRowIndex("fid", "holiday") >= 0);

		// Delete clears the flow's definition rows in the domain database and its instance rows in
		// the system database, and drops it from FlowList.
		assertTrue(b.post("/dev/component/delflow.do?fid=holiday", "_url", "/dev/console.do").contains("删除成功！"));
		for (String t : new String[] { "FLOW", "FLOW_VAR", "FLOW_TASK", "FLOW_SPLIT", "FLOW_JOIN" })
			assertEquals("0", value("select count(*) from " + t + " where fid='holiday'"), t);
		// Each entry carries its own key column, so FI_OWNER is matched on tiid and the rest on
		// fiid, against the same pair of ids.
		for (String t : new String[] { "FI_FLOW where fiid", "FI_TASK where fiid", "FI_VAR where fiid",
				"FI_TASK_PREV where fiid", "FI_OWNER where tiid" })
			assertEquals(0, sys.query("select * from " + t + " in ('f7','t7')").size(), t);
		assertTrue(FlowList.getFlows(D).findRowIndex("fid", "holiday") < 0);
	}


	@Test
	void groupRenameAndDeleteFollowIntoItsComponents() throws Exception
	{
		// A job and a flow in group night, inserted directly so the group screens have members to
		// rename and clear.
		sql(db, "insert into JOB (jid,description,gid,l) values ('nightly','夜间','night',0)",
				"insert into FLOW (fid,fname,gid,l) values ('audit','审计','night',0)");
		TestHome.Browser b = user("frank");
		assertTrue(b.get("/dev/group.do?m=a&grouptype=21").contains("<span class=\"text\">计划</span>"));
		// The id night is saved under both type 21 and type 22. Renaming the type-21 group later
		// moves only the JOB row, and deleting the type-22 group clears only the FLOW row.
		b.post("/dev/group/save.do", "_url", "/dev/group.do?m=a", "group.t", "21", "group.gid", "Night", "group.n", "夜间",
				"group.gid.k", "", "group.t.k", "");
		b.post("/dev/group/save.do", "_url", "/dev/group.do?m=a", "group.t", "22", "group.gid", "night", "group.n", "夜",
				"group.gid.k", "", "group.t.k", "");
		String page = b.get("/dev/console.do");
		assertTrue(page.contains("id=\"_G21night\"") && page.contains("夜间 night 1/0"), page);
		// a job outside any group shows no group in its select; this one shows its own
		assertTrue(b.get("/dev/job.do?m=a").contains("<option value=\"\" selected=\"selected\"></option><option value=\"night\">"));

		page = b.post("/dev/group/save.do", "_url", "/dev/group.do?m=e", "group.t", "21", "group.gid", "late", "group.n",
				"夜间", "group.gid.k", "night", "group.t.k", "21");
		// The returned page already carries late as its key.
		assertTrue(page.contains("name=\"group.gid.k\" value=\"late\""), page);
		assertEquals("late", value("select gid from JOB"));
		assertEquals("night", value("select gid from FLOW"));
		assertTrue(b.get("/dev/console.do").contains("id=\"_G21late\""));

		// Deleting the type-22 group nulls FLOW.gid and leaves the type-21 group late as the only
		// CGROUP row.
		assertTrue(b.post("/dev/component/delgroup.do?grouptype=22&groupid=night", "_url", "/dev/console.do")
				.contains("删除成功！"));
		assertNull(value("select gid from FLOW"));
		assertEquals("late", value("select gid from CGROUP"));
	}
}
