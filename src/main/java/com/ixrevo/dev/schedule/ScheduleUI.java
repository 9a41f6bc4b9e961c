/*
 * Prepares the scheduled job form for adding, editing and copying. The job id comes from the src
 * parameter when copying, otherwise from the jid parameter or the session key that
 * SaveScheduleAction sets after a save. Outside plain add mode the job and its triggers are loaded
 * from the current domain's database when the unit has no data, and LockUtil then sets the save,
 * add and remove elements.
 */
package com.ixrevo.dev.schedule;

import com.ixrevo.MapList;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.dev.LockUtil;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;

/**
 * 定时任务界面，包括添加、编辑和复制
 */
public class ScheduleUI implements UnitInterceptor {

	public static final String KEY = "com.ixrevo.dev.schedule.ScheduleUI.jid";
	
	private static final String CSS_INVALID = "invalid";
	private static final String SQL_JOB = "select * from JOB where jid=?";
	private static final String SQL_TRIGGER = "select * from JOB_TRIGGER where jid=?";

	public String intercept(ActionContext ac, Unit unit) throws Exception {
		String domain = ConsoleDomainUtil.getDomain(ac); // 当前领域

		String source = ac.getRequestParameter("src");
		boolean copy = !Checker.isEmpty(source);
		String id = copy ? source : ActionContextHelper.getRequest2Session(ac, "jid", KEY, null);

		String unitShowMode = unit.getShowMode();
		Unit trigger = (Unit) unit.getElement("trigger").getObject();
		
		// Plain add mode loads nothing and only presets the group from the groupid parameter.
		if (!copy && "a".equals(unitShowMode)) {
			String groupId = ac.getRequestParameter("groupid");
			unit.getElement("gid").setDefaultValue(groupId);
		} else {
			if (unit.getData() == null) {
				DB db = DBHelper.getDomainDB(domain);
				MapList jobData = db.query(SQL_JOB, id, 2);
				MapList triggerData = db.query(SQL_TRIGGER, id, 2);
				
				unit.setData(jobData);
				setTriggerData(trigger, triggerData);

				// 复制实例信息
				if (copy) {
					// The copy keeps the source's fields but shows an empty jid and an l of "0" in
					// its first row.
					jobData.put(0, "jid", "");
					jobData.put(0, "l", "0");
				}
			}
		}

		LockUtil.setElements(ac, unit, new Object[][] {{unit, "save"}, {trigger, "add", "remove"}});
		
		return unit.write(ac);
	}

	private void setTriggerData(Unit trigger, MapList data) {
		trigger.setData(data);
		
		if (!Checker.isEmpty(data)) {
			for (int i = 0; i < data.size(); i++) {
				// A missing valid value counts as 1, so only rows stored with 0 get the invalid
				// style.
				int valid = data.getRow(i).getInt("valid", 1);
				if (valid == 0) {
					trigger.setRowCss(i, CSS_INVALID); // 标记无效的触发器
				}
			}
		}
	}
	
}
