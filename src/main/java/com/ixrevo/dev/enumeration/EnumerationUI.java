/*
 * Intercepts the rendering of the enumeration edit unit. It picks the enumeration id, from "src"
 * when copying and otherwise from the request or session under KEY. It adds a drop-down preview to
 * the title, loads the config row and the item rows into the unit and its nested item tree, and
 * applies lock settings. In show mode "e" it also adds developer tips before writing the unit.
 */
package com.ixrevo.dev.enumeration;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.dev.LockUtil;
import com.ixrevo.dev.tips.DeveloperTip;
import com.ixrevo.dev.tips.DeveloperTips;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;
import com.ixrevo.view.element.component.SelectElement;
import com.ixrevo.view.enumeration.EnumerationFactory;
import com.ixrevo.view.unit.UnitComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//显示、编辑枚举的介绍界面，包括了两个部分，枚举基本信息表单、枚举数据的树形结构
public class EnumerationUI implements UnitInterceptor
{
    private static final Logger log=LoggerFactory.getLogger(EnumerationUI.class);
    
    /**
     * This session key is also written by SaveEnumerationAction and read by
     * Enumeration2ExcelAction, so all three follow the same enumeration.
     */
    public static final String KEY="com.ixrevo.dev.enumeration.EnumerationUI.eid";
    
    private static final String CSS_INVALID="invalid";
    
    protected static final String SQL_CONFIG="select * from ENUMCONFIG where enumid=?";
    protected static final String SQL_ENUMERATION="select * from ENUM where enumid=? order by id";//一次性查询出所有的数据树
    
    /**
     * 计算单元的拦截
     */    
    public String intercept(ActionContext ac,Unit unit) throws Exception
    {
        String domain=ConsoleDomainUtil.getDomain(ac);
        String source=ac.getRequestParameter("src");//是否是复制来的
        boolean copy=!Checker.isEmpty(source);
        // When copying, the source id is the one whose data is loaded.
        String eid=copy?source:ActionContextHelper.getRequest2Session(ac,"eid",KEY,null);
        
        String unitShowMode=unit.getShowMode();
        
        // In show mode "a" the title gets no preview.
        if (!"a".equals(unitShowMode))
        {
            StringBuffer title=new StringBuffer(((UnitComponent)unit).getTitle());
            
            title.append(" <span style=\"font-weight:normal\">( ").append(getPreview(ac,domain,eid)).append(" )</span>");
            
            unit.setTitle(title.toString());//显示枚举数据预览
        }
        
        // The "el" element holds the nested item unit. It is filled below and also passed to the
        // lock settings.
        Unit itemUnit=(Unit)unit.getElement("el").getObject();//枚举元素树
        
        // A plain add without "src" loads no data and only presets the group id. A copy in mode
        // "a" falls through to the load branch.
        if (!copy && "a".equals(unitShowMode))
        {
            String groupId=ac.getRequestParameter("groupid");
            unit.getElement("gid").setDefaultValue(groupId);//新增时单元组id
        }
        else if (unit.getData()==null)
        {
            DB db=DBHelper.getDomainDB(domain);
            MapList configData=db.query(SQL_CONFIG,eid,2);//获取枚举基本信息

            MapList enumerationData=db.query(SQL_ENUMERATION,eid,2);//获取枚举数据结构
            
            unit.setData(configData);
            setItemData(itemUnit,enumerationData);
            
            if (copy)//复制新增
            {
                // The copy keeps the source's fields but gets an empty enumid and "l" reset to
                // "0".
                configData.put(0,"enumid","");
                configData.put(0,"l","0");
            }
        }
        
        LockUtil.setElements(ac,unit,new Object[][]{{unit,"save"},{itemUnit,"add","remove"}});
        
        // setTips reads row 0 of the unit data, so it relies on data having been loaded or already
        // present.
        if ("e".equals(unitShowMode))
        {
            setTips(unit);
        }
        
        return unit.write(ac);
    }
    
    private void setTips(Unit unit)
    {
        Row row=unit.getData().getRow(0);
        
        DeveloperTips dt=new DeveloperTips();
        
        // A missing "dm" counts as 1, which never raises the alert. For example dm=2 with c="1"
        // adds the alert, while dm=1 with c="1" does not.
        int dataMode=row.getInt("dm",1);
        if ((dataMode==2 || dataMode==0)
            && "1".equals(row.get("c"))) 
        {
            dt.addTip(DeveloperTip.ALERT,"启动缓存","数据来自数据库的动态枚举，一般不应启动缓存。");
        }
        
        dt.setTips(unit);
    }
    
    //设置枚举树结构
    private void setItemData(Unit itemUnit,MapList data)
    {
        itemUnit.setData(data);
        
        if (!Checker.isEmpty(data))
        {
            for (int i=0;i<data.size();i++)
            {
                // A missing "v" counts as 1, so only an explicit 0 marks a row invalid.
                int valid=data.getRow(i).getInt("v",1);
                if (valid==0)
                {
                    itemUnit.setRowCss(i,CSS_INVALID);
                }    
            }
        }
    }
    
    //预览枚举数据
    private String getPreview(ActionContext ac,String domain,String enumerationId)
    {
        // Throwable is caught as well, so any failure while building the preview leaves the list
        // null instead of breaking the page.
        MapList list=null;
        try
        {
            list=EnumerationFactory.getEnumeration(ac,domain,enumerationId);//下拉预览
        }
        catch(Exception e)
        {
            log.error("Enumeration preview failed:",e);
        }
        catch(Throwable t)
        {
            log.error("Enumeration preview failed:",t);
        }
        
        // A null or empty list gives the "failed!" span.
        if (!Checker.isEmpty(list))
        {
            StringBuffer html=new StringBuffer();
            SelectElement preview=new SelectElement("",list);//下拉预览
            preview.write(ac,html,-1,null);
            return html.toString();
        }
        else
        {
            return "<span class=\"error\">failed!</span>";
        }
    }

}
