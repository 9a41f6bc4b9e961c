/*
 * Deletes the scheduled job named by the jid request parameter: its JOB and JOB_TRIGGER rows are
 * deleted from the database, and the job is then removed from the scheduler for the inherited
 * domain.
 */
package com.ixrevo.dev.schedule;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.DomainAction;
import com.ixrevo.dev.ObjectChecker;
import com.ixrevo.jdbc.DB;
import com.ixrevo.schedule.SchedulerUtil;
import com.ixrevo.util.Checker;

public class DeleteScheduleAction extends DomainAction {

	private static final String SQL_CHECK = "select l from JOB where jid=?";
	private static final String SQL_JOB = "delete from JOB where jid=?";
	private static final String SQL_TRIGGER = "delete from JOB_TRIGGER where jid=?";

	@Override
	public void doAction(DB db, ActionContext ac) throws Exception {
		String jid = ac.getRequestParameter("jid");

		if (!Checker.isEmpty(jid)) {
			// 数据校验
			MapList list = db.query(SQL_CHECK, jid, 2);
			// Stops without deleting anything when ObjectChecker rejects the row's l value; an
			// empty jid skips every step.
			if (ObjectChecker.invalid(ac, list, "l")) {
				return;
			}

			db.execute(SQL_JOB, jid, 2);
			db.execute(SQL_TRIGGER, jid, 2);

			SchedulerUtil.delete(domain, jid); // 删除任务
		}
	}

}
