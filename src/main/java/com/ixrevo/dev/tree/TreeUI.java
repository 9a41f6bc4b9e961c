/*
 * Prepares the tree editing unit, which holds a config subunit t and an item subunit i. In create
 * mode it presets the lock group and seeds the items with a single root row. Otherwise it loads
 * the TREECONFIG and TREE rows for a tree ID, taken from the src parameter when copying, or else
 * from the treeid parameter or the session under KEY. A copy blanks the loaded tree ID and resets
 * l, so saving it stores a new tree. Lock elements are then set before the unit is written.
 */
package com.ixrevo.dev.tree;

import com.ixrevo.MapList;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.dev.LockUtil;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;

public class TreeUI implements UnitInterceptor
{
    public static final String KEY = "com.ixrevo.dev.tree.TreeUI.treeId"; //树列表选中树时,当前树标识放在 Session 中
    private static final String SQL_CONFIG = "select * from TREECONFIG where tid=?";
    private static final String SQL_ITEM = "select * from TREE where tid=? order by o";
    /**
     * A single shared row with id and n both set to root; every create-mode request receives this
     * same instance.
     */
    private static MapList root = new MapList(); //创建树时数据源

    static
    {
        root.put(0, "id", "root");
        root.put(0, "n", "root");
    }

    public String intercept(ActionContext ac, Unit unit) throws Exception
    {
        String domain = ConsoleDomainUtil.getDomain(ac);
        String source = ac.getRequestParameter("src"); //源树的标识值
        // A non-empty src means the page copies that tree instead of editing the current one.
        boolean copy = !Checker.isEmpty(source);

        //取树的标识,树列表带树标识参数,其它页面直接从会话中取
        String treeId = copy ? source : ActionContextHelper.getRequest2Session(ac, "treeid", KEY, null);

        Unit configUnit = (Unit)unit.getElement("t").getObject();
        String unitShowMode = configUnit.getShowMode();

        //取的树数据
        Unit itemUnit = (Unit)unit.getElement("i").getObject();
        // Create mode applies only when not copying; a copy in show mode "a" falls through to the
        // loading branch.
        if (!copy && "a".equals(unitShowMode)) //创建模式
        {
            // The lock group ID comes from the request and becomes the default of the config
            // unit's gid element.
            String groupId = ac.getRequestParameter("groupid"); //树的加锁组 ID
            configUnit.getElement("gid").setDefaultValue(groupId);
            itemUnit.setData(root); //树数据
        }
        else
        {
            // Queries run only when configUnit has no data yet.
            if (configUnit.getData() == null) //表示没数据
            {
                DB db = DBHelper.getDomainDB(domain);
                MapList configData = db.query(SQL_CONFIG, treeId, 2); //树配置信息
                MapList itemData = db.query(SQL_ITEM, treeId, 2); //树数据
                // The outer unit and configUnit get the same configData, and items are loaded in o
                // order.
                unit.setData(configData);
                configUnit.setData(configData);
                itemUnit.setData(itemData);

                // The same configData was already set on unit and configUnit, so both see the
                // emptied tid and l of "0".
                if (copy)
                {
                    //如果是复制,则清空树的标识,重置是否锁定
                    configData.put(0, "tid", "");
                    configData.put(0, "l", "0");
                }
            }
        }

        //编辑设置加锁，查看解锁
        LockUtil.setElements(ac, configUnit, new Object[][] { { unit, "save" } });

        return unit.write(ac);
    }
}
