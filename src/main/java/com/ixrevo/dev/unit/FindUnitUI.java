/*
 * Lists UNIT rows of the console domain, ordered by a column chosen on the main page and kept in
 * the session, or by u when there is no valid choice. A chosen column is also shown as a
 * text-field element named from the dev unitcolumn enumeration. QueryProcessor adds where and
 * order-by clauses. Each row then gets an icon link and an edit link on its u element before the
 * data is set on the unit.
 */
package com.ixrevo.dev.unit;

import com.ixrevo.Element;
import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.dev.component.ObjectTreeHelper;
import com.ixrevo.framework.util.QueryProcessor;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.impl.DBImplementor;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;
import com.ixrevo.view.element.component.TextFieldElement;
import com.ixrevo.view.enumeration.EnumerationFactory;
import com.ixrevo.view.unit.UnitComponent;

public class FindUnitUI implements UnitInterceptor
{
    private static final String ICON_PATH = "/domain/dev/u/";
    public static final String KEY = "com.ixrevo.dev.unit.FindUnitUI.columnName";

    public String intercept(ActionContext ac, Unit unit) throws Exception
    {
        String columnName = ActionContextHelper.getRequest2Session(ac, "findunit.column", "dev.findunit.column", null); //主页选中的列查询
        String sql;
        //列名直接拼入 SQL,只接受标识符
        if (!Checker.isEmpty(columnName) && columnName.matches("\\w+"))
        {
            //设置列查询
            MapList list = EnumerationFactory.getEnumeration(ac, "dev", "unitcolumn");
            int rowIndex = list.findRowIndex("value", columnName);
            TextFieldElement element = new TextFieldElement();
            element.setId(columnName);
            if (rowIndex >= 0) element.setName(list.getRow(rowIndex).get("name"));
            unit.addElement(element);
            sql = "select * from UNIT order by " + columnName;
        }
        else sql = "select * from UNIT order by u";

        DB db = DBHelper.getDomainDB(ConsoleDomainUtil.getDomain(ac));
        UnitComponent uc = (UnitComponent)unit;
        sql = QueryProcessor.addWhereAndOrderBy(ac, (DBImplementor)db, sql, "dev", uc.getQueryUnitId(),
                uc.getTableName(), null);
        MapList data = db.query(sql);

        // Links are set per row index, so they line up with the data rows; when the query returns
        // null, no links are set.
        if (data != null)
        {
            Element icon = unit.getElement("icon");
            Element u = unit.getElement("u");
            for (int i = 0; i < data.size(); i++)
            {
                Row row = data.getRow(i);
                // The icon file name from ObjectTreeHelper is appended to ICON_PATH, for example
                // /domain/dev/u/ followed by that name.
                String link = ICON_PATH + ObjectTreeHelper.getUnitIcon(db, row.get("u"), row, true);
                icon.setLink(i, link);
                u.setLink(i, getUrl(row));
            }
        }

        unit.setData(data);
        return unit.write(ac);
    }

    /**
     * Chooses the edit page from the row's c value, which defaults to 1 when missing. For example,
     * c=4 with u=x gives /dev/frameset.do?m=e&uid=x. Values 1, 2 and 3 share /dev/unit.do, and any
     * value other than 1, 2, 3, 4, 7 or 9 returns null, leaving that row without a link.
     */
    private String getUrl(Row row)
    {
        String unitId = row.get("u");
        int unitType = row.getInt("c", 1);
        switch (unitType)
        {
            case 1:
            case 2:
            case 3:
                return "/dev/unit.do?m=e&uid=" + unitId;

            case 4:
                return "/dev/frameset.do?m=e&uid=" + unitId;

            case 7:
                return "/dev/jr.do?m=e&uid=" + unitId;

            case 9:
                return "/dev/jsp.do?m=e&uid=" + unitId;
        }
        return null;
    }
}
