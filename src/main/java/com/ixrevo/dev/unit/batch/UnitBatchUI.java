/*
 * Lists UNIT rows whose c is 1, 2 or 3, ordered by u, for batch editing. For each row it adds an
 * icon link, a link to /dev/unit.do for that unit id, and a resolved title where the title holds a
 * $L{ expression. Rows and element cells share the index i, so each link lands on its own row.
 */
package com.ixrevo.dev.unit.batch;

import com.ixrevo.Element;
import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.dev.component.ObjectTreeHelper;
import com.ixrevo.framework.expression.LangExpression;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.UnitInterceptor;

public class UnitBatchUI implements UnitInterceptor{
	private static final String SQL="select * from UNIT where c in (1,2,3) order by u";
	private static final String ICON_PATH="/domain/dev/u/";

	public UnitBatchUI(){}

	public String intercept(ActionContext ac,Unit unit) throws Exception{
		DB db=DBHelper.getDomainDB(ConsoleDomainUtil.getDomain(ac));
		MapList data=db.query(SQL);
		unit.setData(data);
		if(data!=null){
			Element iconElement=unit.getElement("icon");
			Element uidElement=unit.getElement("u");
			Element titleElement=unit.getElement("ti");

			for(int i=0;i<data.size();i++){
				Row row=data.getRow(i);

				String unitId=row.get("u");
				// ObjectTreeHelper supplies the icon file name for this unit and row, and
				// ICON_PATH is put in front of it; for example, x.png becomes /domain/dev/u/x.png.
				String link=ICON_PATH + ObjectTreeHelper.getUnitIcon(db,unitId,row,true);
				iconElement.setLink(i,link);

				uidElement.setLink(i,"/dev/unit.do?m=e&uid=" + unitId);

				String title=row.get("ti","");
				// This follows the same language handling as the element list: only titles with
				// $L{ are replaced in the data, and their cells get the lang class.
				if(title.indexOf("$L{")>=0){
					data.put(i,"ti",LangExpression.resolve(ac,title));
					titleElement.setTdCss(i,"lang");
				}
			}
		}

		return unit.write(ac);
	}
}
