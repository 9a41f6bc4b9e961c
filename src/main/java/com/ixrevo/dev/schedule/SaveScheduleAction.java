/*
 * Saves a scheduled job and its triggers: the submitted id is lowercased and cleared of spaces,
 * written into the JOB row and every JOB_TRIGGER row, and then DomainAction stores the tables.
 * Afterwards the new id goes to the session for ScheduleUI, the scheduler is updated from the old
 * and new ids, and a version of the job is recorded.
 */
package com.ixrevo.dev.schedule;

import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.DomainAction;
import com.ixrevo.dev.LockUtil;
import com.ixrevo.dev.VersionUtil;
import com.ixrevo.dev.version.ScheduleVersion;
import com.ixrevo.dev.version.Version;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.schedule.SchedulerUtil;
import com.ixrevo.util.Checker;
import com.ixrevo.util.StringUtil;

import java.util.List;

/**
 * 保存定时任务
 */
public class SaveScheduleAction extends DomainAction {

	private static Version version = new ScheduleVersion();

	@Override
	public void doAction(DB db, ActionContext ac) throws Exception {
		String newId = ac.getRequestParameter("job.jid");
		if (!Checker.isEmpty(newId)) {
			newId = StringUtil.clearSpace(newId.toLowerCase());
		}

		// Runs before the save so the stored trigger rows carry the same normalized id as the job;
		// for example, a submitted "Daily" is stored as "daily".
		format(ac, newId);
		super.doAction(db, ac);
		
		ac.setSessionAttribute(ScheduleUI.KEY, newId);
		
		String oldId = ac.getRequestParameter("job.jid.k");
		
		if (!Checker.isEmpty(oldId) && oldId.equals(newId)) { // 编号未改变时清除返回脚本
			ac.getActionResult().setScript(null);
		}

		SchedulerUtil.reschedule(db, domain, newId, oldId);
		
		// 版本保存
		VersionUtil.saveVersion(ac, version, domain, newId);
	}

	private void format(ActionContext ac, String jid) {
		List<Table> tables = ac.getTables();
		for (int i = 0; i < tables.size(); i++) {
			Table table = tables.get(i);
			if ("JOB".equals(table.getTableName())) {
				formatJob(ac, table.getRows(), jid);
			} else if ("JOB_TRIGGER".equals(table.getTableName())) {
				formatTrigger(table.getRows(), jid);
			}
		}
	}

	/**
	 * Only the first JOB row is used, and LockUtil fills its job lock fields.
	 */
	private void formatJob(ActionContext ac, List<TableRow> rows, String jid) {
		if (rows.size() > 0) {
			TableRow tr = rows.get(0);
			tr.setValue("jid", jid);

			LockUtil.setFields(ac, tr, "job");
		}
	}

	private void formatTrigger(List<TableRow> rows, String jid) {
		for (int i = 0; i < rows.size(); i++) {
			TableRow tr = rows.get(i);
			tr.setValue("jid", jid);
		}
	}

}
