/*
 * Exports one enumeration's data rows to an Excel sheet through the Unit2ExcelAction base class.
 * The id is looked up under EnumerationUI.KEY, which SaveEnumerationAction also sets after a save.
 * config loads the rows, drops the id column and resolves language expressions in each name.
 * getFileName uses the bare id, and getTitle adds the resolved enumeration name in front of it
 * when that name can be read.
 */
package com.ixrevo.dev.enumeration;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.framework.expression.LangExpression;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.action.Unit2ExcelAction;
import com.ixrevo.util.Checker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//枚举到Excel
public class Enumeration2ExcelAction extends Unit2ExcelAction
{
    private static final Logger log=LoggerFactory.getLogger(Enumeration2ExcelAction.class);
    
    protected void config(ActionContext ac) throws Exception
    {
        super.config(ac);

        String domain=ConsoleDomainUtil.getDomain(ac);
        String eid=ActionContextHelper.getRequest2Session(ac,"eid",EnumerationUI.KEY,null);
        DB db=DBHelper.getDomainDB(domain);
        
        // The rows come from the same query EnumerationUI uses, ordered by id.
        data=db.query(EnumerationUI.SQL_ENUMERATION,eid,2);//获取枚举数据
        uc.setData(data);
        
        elements.remove(uc.getElement("id"));//移除  id 列
        // Each name is resolved in place, so the sheet shows the text for the current context
        // rather than the raw expression.
        for (int i=0;i<data.size();i++)
        {
            String name=data.getRow(i).get("name");
            data.put(i,"name",LangExpression.resolve(ac,name));
        }
    }
    
    //获取导出文件的名称
    protected String getFileName(ActionContext ac)
    {
        return ActionContextHelper.getRequest2Session(ac,"eid",EnumerationUI.KEY,null);
    }

    //获取 sheet 标签页的名称
    protected String getTitle(ActionContext ac)
    {
        String title=null;
        String domain=ConsoleDomainUtil.getDomain(ac);
        String eid=ActionContextHelper.getRequest2Session(ac,"eid",EnumerationUI.KEY,null);
        try
        {
            DB db=DBHelper.getDomainDB(domain);
            MapList config=db.query(EnumerationUI.SQL_CONFIG,eid,2);
            title=LangExpression.resolve(ac,config.getRow(0).get("enumn"));
        }
        catch(Exception e)
        {
            log.error("get enumeration name: ",e);
        }
        // With title "Colors" and eid "color" this gives "Colors - color". With an empty or null
        // title it gives just "color".
        return Checker.isEmpty(title)?eid:(title+" - "+eid);
    }
}
