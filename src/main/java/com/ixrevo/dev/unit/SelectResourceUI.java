/*
 * Renders a selection list of units. It queries the UNIT table of the console's domain and applies
 * the filters and ordering that QueryProcessor adds from the request for this query unit and
 * table. Each returned row gets an icon link on the icon element, then the data is attached and
 * the unit written out.
 */
package com.ixrevo.dev.unit;

import com.ixrevo.Element;
import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.dev.component.ObjectTreeHelper;
import com.ixrevo.framework.util.QueryProcessor;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.impl.DBImplementor;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;
import com.ixrevo.view.unit.UnitComponent;

/**
 * 查询单元选择框UI截拦器
 *
 */
public class SelectResourceUI implements UnitInterceptor {
	
	private static final String SQL="select * from UNIT";
	/**
	 * Each link is this prefix followed by the icon name. For example, if getUnitIcon returned
	 * q.gif, the link would be /domain/dev/u/q.gif.
	 */
	private static final String ICON_PATH = "/domain/dev/u/";

	@Override
	public String intercept(ActionContext ac, Unit unit) throws Exception {
		String domain=ConsoleDomainUtil.getDomain(ac);
		DB db=DBHelper.getDomainDB(domain);
		UnitComponent uc=(UnitComponent)unit;
		// Filters and ordering for this query unit and table (of domain dev, as FindUnitUI) are added
		// to the base query before it runs.
		String sql=QueryProcessor.addWhereAndOrderBy(ac, (DBImplementor)db, SQL, "dev", uc.getQueryUnitId(), uc.getTableName(), null);
		MapList data=db.query(sql);
		// Icon links are set by row index, so link i belongs to row i. With no rows, no links are
		// set, but the unit is still given the empty data and written.
		if(!Checker.isEmpty(data)){
			Element icon=unit.getElement("icon");
			for(int i=0;i<data.size();i++){
				Row row=data.getRow(i);				
				String link=ICON_PATH+ObjectTreeHelper.getUnitIcon(db, row.get("u"), row, true);
				icon.setLink(i, link);				
			}	
		}		
		unit.setData(data);
		return unit.write(ac);
	}

}
