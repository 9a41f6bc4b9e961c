/*
 * Builds a value/name enumeration of tables. It starts with table T of the console's domain and
 * then appends the tables of each configured public domain other than the current one. Public
 * entries carry their domain in both the value and the name, so entries from different domains
 * stay apart.
 */
package com.ixrevo.dev.unit;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.dev.SQLUtil;
import com.ixrevo.framework.config.GlobalSettings;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.MapListFactory;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据表元素枚举
 *
 */
public class TableMapListFactory implements MapListFactory {
	private static final Logger log = LoggerFactory.getLogger(TableMapListFactory.class);
	private static final String SQL="select t as value,tl as name from T order by t";
	
	@Override
	public MapList getMapList(ActionContext ac) {
		try {
			String domain=ConsoleDomainUtil.getDomain(ac);
			DB db=DBHelper.getDomainDB(domain);			
			MapList list= db.query(SQL);
			SQLUtil.resetEnumName(list);
			
			//此处用来处理公共表的枚举获取.
			List<String> domains=GlobalSettings.getPublicDomains();
			for(int i=0;i<domains.size();i++){
				String publicDomain=domains.get(i);
				// The current domain is skipped because its tables are already in the list.
				if(!domain.equals(publicDomain)){
					db=DBHelper.getDomainDB(publicDomain);
					MapList publicTables=db.query(SQL);
					for(int j=0;j<publicTables.size();j++){
						// With public domain pub and table orders, the value becomes pub|orders
						// and the name becomes "[ pub ] " followed by the original name. These
						// public rows do not pass through resetEnumName.
						String value=publicDomain + "|" + publicTables.getRow(j).get("value");
						publicTables.put(j, "value", value);
						String name= "[ " + publicDomain + " ] " + publicTables.getRow(j).get("name");
						publicTables.put(j, "name", name);
					}
					list.add(publicTables);
				}
			}
			return list;
		} catch (Exception e) {
			// A failure in any domain, public ones included, discards the whole list, and the
			// method returns null.
			log.error("create Enumeration failed:"+e);			
		}
		return null;
	}


}
