/*
 * Writes the names of the directories under the domain root into the HTML, each followed by a br
 * tag.
 */
package com.ixrevo.dev.settings;

import com.ixrevo.Path;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.support.ElementWriter;
import com.ixrevo.util.FileUtil;
import com.ixrevo.view.element.ElementComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 领域列表写入器
 */
public class DomainsElementWriter implements ElementWriter{

	private static final Logger log = LoggerFactory.getLogger(DomainsElementWriter.class);
	
	public void write(ActionContext ac, StringBuffer html, ElementComponent ec, Row row) {
		try {
			String[] domains = FileUtil.listDirectories(Path.getDomainRootPath());
			for (int i = 0; i < domains.length; i++) {
				String domain = domains[i];
				String datasourcePath = Path.getDomainPath(domain) + "datasource.xml";
				// Directories without a datasource.xml are skipped.
				if (FileUtil.exists(datasourcePath)) { // 校验扩展域
					html.append(domain).append("<br>");
				}
			}
		} catch (Exception e) {
			// A failure is only logged, so the element may show a partial list or none.
			log.error("read domains failed!", e);
		}
	}
	
}
