package com.ixrevo.dev.chart;

import com.ixrevo.jdbc.DB;
import com.ixrevo.util.Checker;
import com.ixrevo.view.page.PageCache;
import com.ixrevo.view.unit.UnitCache;

/**
 * 统计图引用帮助类
 */
public class ChartReferenceUtil {

	/**
	 * Every ELEMENT row with c=87 whose r holds the old chart ID is repointed to the new ID.
	 */
	private static final String SQL_REFERENCE = "update ELEMENT set r=? where c=87 and r=?";

	/**
	 * 变更图表引用关系，如果图表ID变更
	 * @param db DB 当前域数据库
	 * @param domain String 当前域
	 * @param oldChartId String 旧图表ID
	 * @param newChartId String 新图表ID
	 * @throws Exception 变更出错
	 */
	public static void update(DB db, String domain, String oldChartId, String newChartId) throws Exception {
		//如果旧图表ID为空或者没变，不用处理引用的图表ID关系
		if (!Checker.isEmpty(oldChartId) && !oldChartId.equals(newChartId)) {
			//更新图表引用关系
			db.execute(SQL_REFERENCE, new String[] { newChartId, oldChartId }, new int[] { 2, 2 });
			//清除单元型界面及页面缓存
			UnitCache.clearAll(domain);
			// Both caches are cleared only after the update, so rebuilt units and pages read the
			// changed references.
			PageCache.clearAll(domain);
		}
	}
}
