/*
 * Deletes one chart, named by the "chartid" parameter, from the domain's CHART table, then clears
 * its cache entry and passes an empty new ID to ChartReferenceUtil so references to it are
 * rewritten. Nothing happens when the parameter is empty or when ObjectChecker.invalid rejects the
 * row's "l" value.
 */
package com.ixrevo.dev.chart;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.DomainAction;
import com.ixrevo.dev.ObjectChecker;
import com.ixrevo.jdbc.DB;
import com.ixrevo.util.Checker;
import com.ixrevo.view.chart.ChartCache;

/**
 * 删除图表动作
 */
public class DeleteChartAction extends DomainAction {
	//根据图表ID查找图表有效性SQL
	private static final String SQL_CHECK = "select l from CHART where cid=?";
	//根据图表ID删除图表SQL
	private static final String SQL_DELETE = "delete from CHART where cid=?";

	@Override
	public void doAction(DB db, ActionContext ac)throws Exception {
		//获取图表ID
		String chartId = ac.getRequestParameter("chartid");
		if (!Checker.isEmpty(chartId)) {
			//查找图表有效性
			MapList list = db.query(SQL_CHECK, chartId, 2);
			//判断图表是否存在或已被锁定，不存在或被锁定无法删除
			if (ObjectChecker.invalid(ac, list, "l")) {
				// Returning here skips the delete, the cache clear and the reference update
				// together.
				return;
			}
			//根据图表ID删除图表
			db.execute(SQL_DELETE, chartId, 2);
			//清除图表缓存
			ChartCache.clear(domain, chartId);
			//变更图表引用关系
			ChartReferenceUtil.update(db, domain, chartId, "");
		}
	}
}
