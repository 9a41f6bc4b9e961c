package com.ixrevo.dev.chart;

import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;

import java.net.URLEncoder;

/**
 * 图表预览页面UI
 */
public class ChartPreviewUI implements UnitInterceptor {

	//preview UI
	public String intercept(ActionContext ac, Unit unit) throws Exception {
		String domain = ConsoleDomainUtil.getDomain(ac);
		String chartId = ac.getRequestParameter("chartid");
		// The preview link is set only when both domain and chart ID are non-empty; otherwise the
		// element keeps its configured link. Both are URL-encoded into it.
		if (!Checker.isEmpty(domain) && !Checker.isEmpty(chartId)) {
			unit.getElement("preview").setLink("/chart?domain=" + URLEncoder.encode(domain, "UTF-8") + "&chartid="
					+ URLEncoder.encode(chartId, "UTF-8"));
		}
		return unit.write(ac);
	}
}
