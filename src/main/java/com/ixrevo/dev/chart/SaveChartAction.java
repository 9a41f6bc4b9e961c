/*
 * Saves a chart form: the sub-unit ID from "chart.u" prefixes the field names, the new chart ID is
 * lowercased and stripped of spaces, and format writes it into the first row of the first table
 * before the superclass save runs. Afterwards the ID is stored under ChartUI.KEY so the settings
 * page reopens on it, the cache entry for the old ID is cleared, references move from the old to
 * the new ID, and a version record is saved. When the ID is unchanged, the result script is set to
 * null.
 */
package com.ixrevo.dev.chart;

import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.DomainAction;
import com.ixrevo.dev.LockUtil;
import com.ixrevo.dev.TableRowUtil;
import com.ixrevo.dev.VersionUtil;
import com.ixrevo.dev.version.ChartVersion;
import com.ixrevo.dev.version.Version;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.util.Checker;
import com.ixrevo.util.StringUtil;
import com.ixrevo.view.chart.ChartCache;

import java.util.List;

/**
 * 保存图表动作
 */
public class SaveChartAction extends DomainAction {

	//图表修改历史版本信息
	private static Version version = new ChartVersion();

	/**
	 * The old ID is read from "<unit>.cid.k"; for example renaming "sales" to "sales2" clears the
	 * cache for "sales", rewrites references from "sales" to "sales2" and keeps the result script.
	 */
	@Override
	public void doAction(DB db, ActionContext ac)throws Exception {
		//图表单元ID
		String unitId = ac.getRequestParameter("chart.u");
		//图表ID
		String newChartId = ac.getRequestParameter(unitId + "." + "cid");
		//如果图表ID不为空
		if (!Checker.isEmpty(newChartId)) {
			//全部小写并且去掉空格
			newChartId = StringUtil.clearSpace(newChartId.toLowerCase());
		}
		//格式化表单参数
		format(ac, newChartId, unitId);
		//保存统计图主表记录
		super.doAction(db, ac);
		//将图表ID保存到SESSION，用于继续查看该图表
		ac.setSessionAttribute(ChartUI.KEY, newChartId);
		//获取图表原始ID
		String oldChartId = ac.getRequestParameter(unitId + "." + "cid" + ".k");
		//保存后如果原始ID和图表ID相同
		if (!Checker.isEmpty(oldChartId) && oldChartId.equals(newChartId)) {
			//设置返回不执行脚本，省去刷新页面
			ac.getActionResult().setScript(null);
		}
		//清除图表缓存
		ChartCache.clear(domain, oldChartId);
		//变更图表引用关系
		ChartReferenceUtil.update(db, domain, oldChartId, newChartId);
		//保存图表修改历史版本信息
		VersionUtil.saveVersion(ac, version, domain, newChartId);
	}

	/**
	 * 格式化表单参数
	 * @param ac ActionContext Action上下文
	 * @param chartId String 图表ID
	 * @param unitId String 图表单元ID
	 */
	private void format(ActionContext ac, String chartId, String unitId) {
		//获取所有表，当前Action中应该只有一个表
		List<Table> tables = ac.getTables();
		//如果有表数据
		if (tables.size() > 0) {
			//获取表
			Table table = tables.get(0);
			//获取表行
			List<TableRow> rows = table.getRows();
			//如果有表行数据
			if (rows.size() > 0) {
				//获取行
				TableRow tr = rows.get(0);
				//将图表ID替换为统一为新的ID
				tr.setValue("cid", chartId);
				//去除d字段中的空格
				TableRowUtil.clearSpace(tr, "d");
				//设置有必要锁定的字段
				LockUtil.setFields(ac, tr, unitId);
			}
		}
	}
}
