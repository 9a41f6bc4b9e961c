/*
 * Lists ELEMENT rows of the console domain. They are ordered by a column chosen on the main page
 * and kept in the session, or by u,eid when there is no valid choice. A chosen column is also
 * added as a text-field element, named from the dev elementcolumn enumeration when found there.
 * QueryProcessor then adds where and order-by clauses for the unit's query unit and table before
 * the rows are set on the unit.
 */
package com.ixrevo.dev.unit;

import com.ixrevo.MapList;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.framework.util.QueryProcessor;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.impl.DBImplementor;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;
import com.ixrevo.view.element.component.TextFieldElement;
import com.ixrevo.view.enumeration.EnumerationFactory;
import com.ixrevo.view.unit.UnitComponent;

public class FindElementUI implements UnitInterceptor
{
    public String intercept(ActionContext ac, Unit unit) throws Exception
    {
        String columnName = ActionContextHelper.getRequest2Session(ac, "findelement.column", "dev.findelement.column", null); //主页选中的列查询
        String sql;
        //列名直接拼入 SQL,只接受标识符
        if (!Checker.isEmpty(columnName) && columnName.matches("\\w+"))
        {
            //设置列查询
            MapList list = EnumerationFactory.getEnumeration(ac, "dev", "elementcolumn");
            // When the column is not in the enumeration, findRowIndex gives a negative index and
            // the added element gets no name.
            int rowIndex = list.findRowIndex("value", columnName);
            TextFieldElement element = new TextFieldElement();
            element.setId(columnName);
            if (rowIndex >= 0) element.setName(list.getRow(rowIndex).get("name"));
            unit.addElement(element);
            sql = "select * from ELEMENT order by " + columnName;
        }
        else sql = "select * from ELEMENT order by u,eid";

        DB db = DBHelper.getDomainDB(ConsoleDomainUtil.getDomain(ac));
        UnitComponent uc = (UnitComponent)unit;
        // The casts require the domain DB to be a DBImplementor and the unit a UnitComponent.
        sql = QueryProcessor.addWhereAndOrderBy(ac, (DBImplementor)db, sql, "dev", uc.getQueryUnitId(),
                uc.getTableName(), null);
        unit.setData(db.query(sql));

        return unit.write(ac);
    }
}
