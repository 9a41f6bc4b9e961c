/*
 * Renders the import-mapping table of the language import form from CONFIGLANG, read through
 * DBFactory.getDB rather than a domain database. Each mapping row emits a hidden mapping input, a
 * read-only column index and a hidden check input, which ImportLangAction reads back as parallel
 * arrays by position. Errors are only logged, leaving whatever HTML was already appended.
 */
package com.ixrevo.dev.lang;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.framework.config.Domains;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.support.ElementWriter;
import com.ixrevo.view.element.ElementComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportLangElementWriter implements ElementWriter {
	private static final Logger	log	= LoggerFactory.getLogger(ImportLangElementWriter.class);


	public void write(ActionContext ac, StringBuffer html, ElementComponent ec, Row row) {
		try {
			String domain = ConsoleDomainUtil.getDomain(ac);
			boolean isSystemDomain = Domains.isSystemDomain(domain);
			DB db = DBFactory.getDB();
			MapList mapping = db.query("select * from CONFIGLANG order by mapping");

			html.append("<table class=\"t\">");
			for (int i = 0; i < mapping.size(); i++) {
				Row r = mapping.getRow(i);
				String map = r.get("mapping");

				html.append("<tr>");

				html.append("<td class=\"c1\">").append(r.get("langname"));
				html.append("<input type=\"hidden\" name=\"mapping\" value=\"").append(map).append("\" /></td>");

				// Column numbers start at 2 because sheet column 1 holds the id; mapping i is
				// offered column i+2, e.g. the first mapping reads column 2.
				html.append("<td class=\"c2\">第<input class=\"i\" type=\"text\" name=\"index\" value=\"").append(i + 2);
				html.append("\" readonly=\"readonly\" onblur=\"validateIndex(this)\" />列").append("</td>");

				// Every row emits a hidden check of "0", so check stays aligned with mapping and
				// index even where no checkbox is drawn.
				html.append("<td class=\"c3\"><input type=\"hidden\" name=\"check\" value=\"0\" />");
				// In a system domain the v00 mapping gets no checkbox; every other mapping gets
				// one.
				if (!("v00".equals(map) && isSystemDomain)) {
					html.append("<input type=\"checkbox\" onclick=\"checkLang(this)\"/>导入");
				}
				html.append("</td>");
				html.append("</tr>");
			}
			html.append("</table>");
		} catch (Exception e) {
			log.error("error", e);
		}
	}
}
