/*
 * Lists the domain directories under the domain root that GlobalSettings marks accessible and that
 * contain a datasource.xml file, as an enumeration whose value and name are both the directory
 * name.
 */
package com.ixrevo.dev.component;

import com.ixrevo.MapList;
import com.ixrevo.Path;
import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.config.GlobalSettings;
import com.ixrevo.support.MapListFactory;
import com.ixrevo.util.FileUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AllDomainsMapListFactory implements MapListFactory {
	private static final Logger log = LoggerFactory.getLogger(AllDomainsMapListFactory.class);

	public MapList getMapList(ActionContext ac) {
		try {
			//返回结果
			MapList list = new MapList();
			// index counts only accepted domains, so skipped directories leave no gaps in the
			// rows.
			int index = 0;
			//所有域目录
			String[] domains = FileUtil.listDirectories(Path.getDomainRootPath());
			for (int i = 0; i < domains.length; i++) {
				//域名
				String domain = domains[i];
				//域数据源文件路径
				String datasourcePath = Path.getDomainPath(domain) + "datasource.xml";
				//如果用户允许的域并且域数据源文件存在
				if (GlobalSettings.isAccessibleDomain(domain) && FileUtil.exists(datasourcePath)) {
					list.put(index, "value", domain);
					list.put(index, "name", domain);
					index++;
				}
			}
			return list;
		} catch (Exception e) {
			log.error("create applicable domains enumeration error", e);
			// Any failure is logged and yields null rather than a partial list.
			return null;
		}
	}
}
