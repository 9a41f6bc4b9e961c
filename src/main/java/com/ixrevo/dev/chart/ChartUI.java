/*
 * Builds the chart settings page: it chooses a chart sub-unit, embeds it in the main unit's
 * "chart" element, loads the chart's CHART row when the sub-unit has no data yet, and adds CSS and
 * JS files named after the sub-unit ID. The chart ID comes from the "src" parameter when copying,
 * otherwise through getRequest2Session with the "chartid" parameter and session key KEY, which
 * SaveChartAction sets after each save. Outside add mode, a JFreeChart gets a preview script at
 * the page bottom, while any other component writes its preview HTML into the "preview" element.
 */
package com.ixrevo.dev.chart;

import com.ixrevo.MapList;
import com.ixrevo.Page;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.dev.LockUtil;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;
import com.ixrevo.view.chart.ChartComponent;
import com.ixrevo.view.chart.ChartProvider;
import com.ixrevo.view.chart.jfc.JFreeChartComponent;
import com.ixrevo.view.element.ElementComponent;
import com.ixrevo.view.unit.UnitFactory;

import java.net.URLEncoder;

/**
 * 图表设置页面UI
 */
public class ChartUI implements UnitInterceptor {

	/**
	 * 编辑图表，计算图表ID已存在session中的KEY
	 */
	protected static final String KEY = "com.ixrevo.dev.chart.ChartUI.chartId";
	//保存session中的图表类型
	private static final String UNIT_KEY = "com.ixrevo.dev.chart.ChartUI.u";
	//查找图表记录SQL
	private static final String SQL = "select * from CHART where cid=?";

	public String intercept(ActionContext ac, Unit unit) throws Exception {
		//当前页面对象
		Page page = unit.getPage();
		//当前域
		String domain = ConsoleDomainUtil.getDomain(ac);
		//是否被复制的图表
		String source = ac.getRequestParameter("src");
		// copy is true whenever "src" is non-empty; it decides where the chart ID comes from and,
		// later, whether the loaded row has its ID and status reset.
		boolean copy = !Checker.isEmpty(source);
		//如果是复制图表则直接读取请求参数里的图表ID，否则从session读取
		String chartId = copy ? source : ActionContextHelper.getRequest2Session(ac, "chartid",
			KEY, null);
		//显示模式：a为新增
		String unitShowMode = unit.getShowMode();
		// chartUnitId picks the sub-unit, CSS and JS: "jfc" for JFreeChart, "fcf" for any other
		// component, or the session value in add mode.
		String chartUnitId;
		//如果是新增
		if ("a".equals(unitShowMode)) {
			//删除预览元素，图表预览不需要
			unit.removeElement("preview");
			//从session中获取图表类型
			chartUnitId = ActionContextHelper.getRequest2Session(ac, "u", UNIT_KEY, null);
		} else {
			//根据图表ID获取图表对象
			ChartComponent cc = ChartProvider.getChart(domain, chartId);
			//如果是JFreeChart
			if (cc instanceof JFreeChartComponent) {
				//预览图表URL
				String url = "../chart?domain=" + URLEncoder.encode(domain, "UTF-8") + "&chartid="
					+ URLEncoder.encode(chartId, "UTF-8");
				//向页面底部添加图表预览的JS脚本，页面加载结束后显示图表
				page.addBottomScript("preview('" + url + "');");
				//设置JFreeChart类型
				chartUnitId = "jfc";
			} else {
				//获取预览元素
				ElementComponent preview = (ElementComponent) unit.getElement("preview");
				// Non-JFreeChart components render their preview straight into this buffer, which
				// becomes the preview element's HTML instead of a script call.
				StringBuffer html = new StringBuffer();
				//写预览内容到html
				cc.write(ac, html, preview, null, true);
				//将预览内容赋值给元素
				preview.setHtml(html.toString());
				//设置FusionChartsFree类型
				chartUnitId = "fcf";
			}
		}
		//获取图表子单元
		Unit chartUnit = UnitFactory.getUnit(ac, "dev", chartUnitId, page);
		//将图表子单元赋值给chart元素对象，用于输出图表子单元
		unit.getElement("chart").setObject(chartUnit);
		//设置图表子单元类型
		unit.getElement("u").setDefaultValue(chartUnitId);
		//如果不是复制图表并且是新增模式
		if (!copy && "a".equals(unitShowMode)) {
			//设置图表所在图表组ID
			String groupId = ac.getRequestParameter("groupid");
			// In add mode without copying only the group ID is preset from "groupid"; no CHART row
			// is queried, so the form starts empty apart from the group.
			chartUnit.getElement("gid").setDefaultValue(groupId);
		} else if (chartUnit.getData() == null) {
			//当前域数据库
			DB db = DBHelper.getDomainDB(domain);
			//查找图表记录
			MapList data = db.query(SQL, chartId, 2);
			//保存到图表子单元中
			chartUnit.setData(data);
			// Only the "fcf" sub-unit gets this step; all nine nested units are handed the same
			// MapList instance that was passed to chartUnit.
			if ("fcf".equals(chartUnitId)) {
				//用户单元必须在setData完成之后才能使用，因为用户单元element对应的对象才创建出来
				((Unit) chartUnit.getElement("font").getObject()).setData(data);
				((Unit) chartUnit.getElement("canvas").getObject()).setData(data);
				((Unit) chartUnit.getElement("xy").getObject()).setData(data);
				((Unit) chartUnit.getElement("div").getObject()).setData(data);
				((Unit) chartUnit.getElement("pie").getObject()).setData(data);
				((Unit) chartUnit.getElement("all").getObject()).setData(data);
				((Unit) chartUnit.getElement("line").getObject()).setData(data);
				((Unit) chartUnit.getElement("funnel").getObject()).setData(data);
				((Unit) chartUnit.getElement("candle").getObject()).setData(data);
			}
			//如果是复制图表则ID为空，有效性为有效
			if (copy) {
				// Clearing cid in row 0 leaves the ID field empty for the copy, and l is reset to
				// "0", the same default status ChartTree uses.
				data.put(0, "cid", "");
				data.put(0, "l", "0");
			}
		}
		//添加图表子单元CSS
		page.addCssPath("/domain/dev/chart." + chartUnitId + ".css");
		//添加图表子单元JS
		page.addBottomJsPath("/domain/dev/chart." + chartUnitId + ".js");
		//图表子单元有必要的话锁定元素
		LockUtil.setElements(ac, chartUnit, new Object[][] {
			{
				chartUnit,
				"save"
			}
		}
		);
		//输出图表主单元
		return unit.write(ac);
	}
}
