/*
 * Lists a unit's elements whose database column label is a $L{ expression that differs from the
 * element's current name, so the new labels can be reviewed and saved. The unit ID and the source
 * table come from request parameters and are kept in the session. The table may be written as
 * domain|table to read column labels from another domain. Each listed row shows the proposed label
 * with its resolved text as a suffix, plus the old name, which is also resolved and highlighted
 * when it already contains $L{. When no element qualifies, the save element is removed.
 */
package com.ixrevo.dev.unit;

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
import com.ixrevo.util.Checker;

//组件国际化展示
public class ElementLangUI implements UnitInterceptor
{
    /**
     * Session keys that remember the chosen unit and source table between requests.
     */
    private static final String TARGET_UNIT = "com.ixrevo.dev.unit.ElementLangUI.target";
    private static final String SOURCE_TABLE = "com.ixrevo.dev.unit.ElementLangUI.source";
    private static final String CSS_HASLANG = "haslang";
    private static final String SQL_ELEMENT = "select * from ELEMENT where u=? order by b,o";

    public String intercept(ActionContext ac, Unit unit) throws Exception
    {
        MapList data = new MapList();
        Unit eUnit = (Unit)unit.getElement("elements").getObject();
        String domain = ConsoleDomainUtil.getDomain(ac);
        String unitId = ActionContextHelper.getRequest2Session(ac, "uid", TARGET_UNIT, null); //选中的单元标识
        String tableName = ActionContextHelper.getRequest2Session(ac, "elementlang.source", SOURCE_TABLE, null);
        // The remembered table is put back into the source field, so the form shows the current
        // choice.
        unit.getElement("source").setDefaultValue(tableName);
        if (!Checker.isEmpty(domain) && !Checker.isEmpty(tableName) && !Checker.isEmpty(unitId))
        {
            unit.getElement("title").setName(" " + tableName + " --> " + unitId);

            DB db = DBHelper.getDomainDB(domain);
            MapList eData = db.query(SQL_ELEMENT, unitId, 2); //单元元素列表
            MapList cData = getColumnData(domain, tableName); //数据库列数据
            // Nothing is listed unless the unit has elements and the table has column rows.
            if (!Checker.isEmpty(eData) && !Checker.isEmpty(cData))
            {
                Element oldnameElement = eUnit.getElement("oldname");
                Element nameElement = eUnit.getElement("n");
                for (int i = 0; i < eData.size(); i++)
                {
                    // Rows are appended at data.size(), so skipped elements leave no gaps. For
                    // example, if only elements 0 and 2 qualify, they land at rows 0 and 1, and
                    // the suffix and CSS indexes follow those rows.
                    int dataIndex = data.size();
                    Row row = eData.getRow(i);
                    //取元素原名
                    String elementId = row.get("eid"); //单元对应数据库列标识
                    // A missing name defaults to "", so the indexOf check below cannot receive
                    // null.
                    String elementName = row.get("n", ""); //元素原名称
                    //取国际化名称
                    String lang = getLang(cData, elementId, elementName);
                    if (lang != null)
                    {
                        data.put(dataIndex, "eid", elementId);
                        data.put(dataIndex, "u", unitId);
                        data.put(dataIndex, "n", lang);
                        setLangSuffix(ac, nameElement, dataIndex, lang);

                        data.put(dataIndex, "c", row.get("c")); //单元组件
                        data.put(dataIndex, "a", row.get("a")); //单元属性
                        data.put(dataIndex, "au", row.get("au")); //单元参考引用

                        data.put(dataIndex, "oldname", elementName);
                        // An old name that already holds an expression gets its resolved text and
                        // the haslang style; any other old name marks the row with
                        // _s_langelements.
                        if (elementName.indexOf("$L{") >= 0)
                        {
                            setLangSuffix(ac, oldnameElement, dataIndex, elementName);
                            oldnameElement.setTdCss(dataIndex, CSS_HASLANG);
                        }
                        else data.put(dataIndex, "_s_langelements", "1");
                    }
                }
            }
        }

        if (Checker.isEmpty(data)) unit.removeElement("save"); //没数据,移除 save 元素
        else eUnit.setData(data);
        return unit.write(ac);
    }

    /**
     * Resolves name for the current context and shows the result in parentheses after the element
     * at that row. If the resolved text still contains $L{, the suffix reads " (null)".
     */
    private void setLangSuffix(ActionContext ac, Element element, int index, String name)
    {
        String resolved = LangExpression.resolve(ac, name); //取实际的国际化语言
        String suffix = resolved.indexOf("$L{") >= 0 ? "null" : resolved; //找不到国际化的值
        element.setSuffix(index, " (" + suffix + ")");
    }

    /**
     * Finds the column row whose c equals the element ID and returns its cl label only when it
     * contains $L{ and differs from the element name. Otherwise, including when no column matches,
     * it returns null and the element is skipped.
     */
    private String getLang(MapList columns, String elementId, String elementName)
    {
        Row column = columns.findRow("c", elementId);
        if (column != null)
        {
            //国际化名称包含 $L{
            String label = column.get("cl"); //数据库列的名称作为国际化名称
            if (!label.equals(elementName) && label.indexOf("$L{") >= 0) return label;
        }
        return null;
    }

    private MapList getColumnData(String domain, String tableName) throws Exception
    {
        //tableName 可为 源域名|表名 格式
        int index = tableName.indexOf("|");
        // With "other|T1", the columns come from domain other and table T1. A leading "|" (index
        // 0) is not split, so the whole string is used as the table name in the current domain.
        if (index > 0)
        {
            domain = tableName.substring(0, index);
            tableName = tableName.substring(index + 1);
        }

        DB db = DBHelper.getDomainDB(domain);
        return db.query("select * from C where t=? order by o", tableName, 2);
    }
}
