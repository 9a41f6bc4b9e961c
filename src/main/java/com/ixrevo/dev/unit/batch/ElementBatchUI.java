/*
 * Lists the ELEMENT rows of one unit, ordered by eid, as the data of a batch-edit unit, and
 * replaces any name that holds a $L{ language expression with its resolved text. The unit id comes
 * through getRequest2Session from parameter uid, session key KEY and an empty default.
 */
package com.ixrevo.dev.unit.batch;

import com.ixrevo.Element;
import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.framework.expression.LangExpression;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.UnitInterceptor;

public class ElementBatchUI implements UnitInterceptor{
	private static final String SQL="select * from ELEMENT where u=? order by eid";
	private static final String KEY="com.ixrevo.dev.unit.batch.ElementBatchUI.uid";

	public ElementBatchUI(){}

	public String intercept(ActionContext ac,Unit unit) throws Exception{
		DB db=DBHelper.getDomainDB(ConsoleDomainUtil.getDomain(ac));
		String unitId=ActionContextHelper.getRequest2Session(ac,"uid",KEY,"");

		MapList data=db.query(SQL,unitId,2);
		// The data is set before the loop, and the loop edits the same MapList in place, so
		// resolved names appear when the unit is written.
		unit.setData(data);
		if(data!=null){
			Element nameElement=unit.getElement("n");

			for(int i=0;i<data.size();i++){
				Row row=data.getRow(i);
				String name=row.get("n","");
				// Only names containing $L{ are rewritten, and the cell at the same row index gets
				// the lang CSS class; plain names stay as stored.
				if(name.indexOf("$L{")>=0){
					data.put(i,"n",LangExpression.resolve(ac,name));
					nameElement.setTdCss(i,"lang");
				}
			}
		}

		return unit.write(ac);
	}
}
