/*
 * Saves an enumeration's config row and its item rows. The new id is lowercased and passed through
 * StringUtil.clearSpace, then written into the ENUMCONFIG and ENUM rows before the base action
 * saves them. After the save it stores the new id in the session under EnumerationUI.KEY and
 * clears the caches keyed by the old id. It then repoints element references, records a version
 * and updates auth references from the old id to the new one.
 */
package com.ixrevo.dev.enumeration;

import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.AuthReferenceUtil;
import com.ixrevo.dev.DomainAction;
import com.ixrevo.dev.LockUtil;
import com.ixrevo.dev.VersionUtil;
import com.ixrevo.dev.version.EnumerationVersion;
import com.ixrevo.dev.version.Version;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.user.privilege.DataPrivilegeCache;
import com.ixrevo.util.Checker;
import com.ixrevo.util.StringUtil;
import com.ixrevo.view.enumeration.EnumerationCache;
import com.ixrevo.view.enumeration.EnumerationConfigCache;

import java.util.List;

//保存枚举的配置信息、枚举数据
public class SaveEnumerationAction extends DomainAction
{
    /**
     * One static instance is shared by every request.
     */
    private static Version version=new EnumerationVersion();
    
    public void doAction(DB db,ActionContext ac) throws Exception
    {
        String newId=ac.getRequestParameter("enum.enumid");//新的枚举id
        if (!Checker.isEmpty(newId))
        {
            // For example "Color" becomes "color" before clearSpace runs. A null or empty id is
            // passed on unchanged.
            newId=StringUtil.clearSpace(newId.toLowerCase());
        }
        // This must run before super.doAction so the rows that are stored carry the normalized id.
        format(ac,newId);
        
        super.doAction(db,ac);//保存
        
        ac.setSessionAttribute(EnumerationUI.KEY,newId);
        
        String oldId=ac.getRequestParameter("enum.enumid.k");//旧的枚举id
        // The result script is dropped only when an old id exists and equals the new one. A rename
        // or a new record keeps it.
        if (!Checker.isEmpty(oldId) && oldId.equals(newId))
        {
            ac.getActionResult().setScript(null);
        }
        
        // The caches are cleared under the old id. For a new record that id is empty.
        EnumerationConfigCache.clear(domain,oldId);
        EnumerationCache.clear(domain,oldId);
        DataPrivilegeCache.clear(domain,"4",oldId);//清除数据权限缓存
        
        // For a new record, or when the id did not change, this call does nothing.
        EnumerationReferenceUtil.update(db,domain,oldId,newId);//更新引用关系
        
        VersionUtil.saveVersion(ac,version,domain,newId);
        
        AuthReferenceUtil.updateEnum(domain,oldId,newId);
    }
    
    //格式化保存
    private void format(ActionContext ac,String enumerationId)
    {
        List<Table> tables=ac.getTables();
        for (int i=0;i<tables.size();i++)
        {
            Table table=tables.get(i);
            
            if ("ENUMCONFIG".equals(table.getTableName()))
            {
                formatConfig(ac,table.getRows(),enumerationId);
            }
            else if ("ENUM".equals(table.getTableName()))
            {
                formatEnumeration(table.getRows(),enumerationId);
            }
        }
    }
    
    private void formatConfig(ActionContext ac,List<TableRow> rows,String enumerationId)
    {
        if (rows.size()>0)
        {
            // Only the first ENUMCONFIG row gets the id and the lock fields. Any other rows are
            // left as they are.
            TableRow tr=rows.get(0);
            tr.setValue("enumid",enumerationId);
            LockUtil.setFields(ac,tr,"enum");
        }
    }
    
    private void formatEnumeration(List<TableRow> rows,String enumerationId)
    {
        for (int i=0;i<rows.size();i++)
        {
            TableRow tr=rows.get(i);
            // Every item row gets the id, so items follow a renamed enumeration.
            tr.setValue("enumid",enumerationId);
        }
    }

}
