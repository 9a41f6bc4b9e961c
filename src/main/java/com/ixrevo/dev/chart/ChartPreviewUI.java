package com.ixrevo.dev.chart;

import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;

/**
 * 图表预览页面UI
 */
public class ChartPreviewUI implements UnitInterceptor {

	//preview UI
	public String intercept(ActionContext ac, Unit unit) throws Exception {
		String domain = ConsoleDomainUtil.getDomain(ac);
		String chartId = ac.getRequestParameter("chartid");
		// The preview link is set only when both domain and chart ID are non-empty; otherwise the
		// element keeps its configured link.
		if (!Checker.isEmpty(domain) && !Checker.isEmpty(chartId)) {
			unit.getElement("preview").setLink("/chart?domain=" + domain + "&chartid=" + chartId);
		}
		return unit.write(ac);
	}
}
