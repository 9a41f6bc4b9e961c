/*
 * Supplies the generator choices for a column. It starts from the generator bean enumeration, puts
 * an entry with value 0 and a language-expression name first, and then adds one entry per
 * INCREMENTOR row in o order. Any failure while querying is logged, and the list built so far is
 * returned.
 */
package com.ixrevo.dev.table;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.BeanEnumerationHelper;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.MapListFactory;
import com.ixrevo.util.Checker;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GCMapListFactory implements MapListFactory {
	private static final Logger log = LoggerFactory
	.getLogger(GCMapListFactory.class);

	/**
	 * This single static map is inserted at row 0 on every call to getMapList.
	 */
	private static final Map AUTO_BY_DB_MAP = new HashMap();

	static {
		AUTO_BY_DB_MAP.put("value", "0");
		AUTO_BY_DB_MAP.put("name", "$L{dev:generator.0}");
	}

	private static final String SQL = "select iid,n from INCREMENTOR order by o";

	public MapList getMapList(ActionContext ac) {
		MapList result = BeanEnumerationHelper.getEnumeration("generator");
		result.insertRow(0, AUTO_BY_DB_MAP);
		try {
			String domain = ConsoleDomainUtil.getDomain(ac);
			DB db = DBHelper.getDomainDB(domain);
			MapList incrementors = db.query(SQL);
			if (!Checker.isEmpty(incrementors)) {
				// New entries are appended after the existing rows. An INCREMENTOR row with an
				// empty n is named by its id in parentheses, so id 5 becomes '(5)'.
				int index = result.size();
				for (int i = 0; i < incrementors.size(); i++) {
					Row row = incrementors.getRow(i);
					String id = row.get("iid");
					String name = row.get("n");
					if (Checker.isEmpty(name)) {
						name = "(" + id + ")";
					}
					result.put(index, "value", id);
					result.put(index, "name", name);
					index++;
				}
				return result;

			}

		} catch (Exception e) {
			log.error("create Incrementor Enumeration failed:" + e);
		}

		return result;
	}
}
