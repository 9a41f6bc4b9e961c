/*
 * Builds the same kind of domain enumeration as AllDomainsMapListFactory but also drops system
 * domains, leaving accessible, non-system domain directories that contain datasource.xml, each
 * with its directory name as both value and name.
 */
package com.ixrevo.dev.component;

import com.ixrevo.MapList;
import com.ixrevo.Path;
import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.config.Domains;
import com.ixrevo.framework.config.GlobalSettings;
import com.ixrevo.support.MapListFactory;
import com.ixrevo.util.FileUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用于获取所有可修改的域
 */
public class AlterableDomainsMapListFactory implements MapListFactory {

	private static final Logger log = LoggerFactory.getLogger(AlterableDomainsMapListFactory.class);

	public MapList getMapList(ActionContext ac) {
		try {
			//返回结果
			MapList list = new MapList();
			// Rows are numbered by index, not i; for example directories a, sys and b, with sys a
			// system domain, give rows 0 = a and 1 = b.
			int index = 0;
			//所有域目录
			String[] domains = FileUtil.listDirectories(Path.getDomainRootPath());
			for (int i = 0; i < domains.length; i++) {
				//域名
				String domain = domains[i];
				//域数据源文件路径
				String datasourcePath = Path.getDomainPath(domain) + "datasource.xml";
				//如果用户允许的域并且不是系统域且数据源文件存在，则可用户可修改
				if (GlobalSettings.isAccessibleDomain(domain)
					&& !Domains.isSystemDomain(domain)
					&& FileUtil.exists(datasourcePath)) {
					list.put(index, "value", domain);
					list.put(index, "name", domain);
					index++;
				}
			}
			return list;
		} catch (Exception e) {
			log.error("create applicable domains enumeration error", e);
			// Errors are logged and the caller gets null.
			return null;
		}
	}
}
