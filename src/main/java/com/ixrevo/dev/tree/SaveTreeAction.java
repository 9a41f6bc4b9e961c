/*
 * Saves a tree submitted as TREECONFIG and TREE table rows. Before the inherited save runs, format
 * normalizes the new tree ID and writes it into the submitted config row and every item row, so a
 * renamed tree carries all its rows along. After saving, it puts the new ID in the session for
 * TreeUI, clears the caches under the old ID, rewrites page references from the old ID to the new
 * one and records a version under the new ID.
 */
package com.ixrevo.dev.tree;

import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.DomainAction;
import com.ixrevo.dev.LockUtil;
import com.ixrevo.dev.VersionUtil;
import com.ixrevo.dev.version.TreeVersion;
import com.ixrevo.dev.version.Version;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.util.Checker;
import com.ixrevo.util.StringUtil;
import com.ixrevo.view.tree.TreeCache;
import com.ixrevo.view.tree.TreeConfigCache;

import java.util.List;

public class SaveTreeAction extends DomainAction
{
    private static Version version = new TreeVersion();

    public void doAction(DB db, ActionContext ac) throws Exception
    {
        String newTreeId = ac.getRequestParameter("t.tid"); //树的新 ID
        // The new ID is lower-cased and stripped of spaces, so for example "My Tree" is stored as
        // "mytree".
        if (!Checker.isEmpty(newTreeId)) newTreeId = StringUtil.clearSpace(newTreeId.toLowerCase());
        // The rows in the context are edited here, before super.doAction runs the save.
        format(ac, newTreeId);

        super.doAction(db, ac); //先保存

        ac.setSessionAttribute(TreeUI.KEY, newTreeId);
        String oldTreeId = ac.getRequestParameter("t.tid.k"); //原来的树 ID
        // When the ID is unchanged, the result script is set to null; on a rename, or when there
        // is no old ID, the script is left as it was.
        if (!Checker.isEmpty(oldTreeId) && oldTreeId.equals(newTreeId)) ac.getActionResult().setScript(null);
        // Both caches are cleared under the old ID, because entries cached before this save are
        // keyed by it.
        TreeCache.clear(domain, oldTreeId); //清树缓存
        TreeConfigCache.clear(domain, oldTreeId); //清树配置缓存
        // This only acts when the old ID is non-empty and differs from the new one.
        TreeReferenceUtil.update(db, domain, oldTreeId, newTreeId); //更新树在页面中的引用
        //保存版本
        VersionUtil.saveVersion(ac, version, domain, newTreeId);
    }

    /**
     * Dispatches on table name; tables other than TREECONFIG and TREE pass through unchanged.
     */
    private void format(ActionContext ac, String treeId)
    {
        List<Table> tables = ac.getTables();
        for (int i = 0; i < tables.size(); i++)
        {
            Table table = tables.get(i);
            if ("TREECONFIG".equals(table.getTableName())) formatConfig(ac, table.getRows(), treeId);
            else if ("TREE".equals(table.getTableName())) formatTree(table.getRows(), treeId);
        }
    }

    /**
     * Only the first config row is edited. It gets the normalized tree ID, and LockUtil fills its
     * lock fields using the "t" prefix. An empty row list is left alone.
     */
    private void formatConfig(ActionContext ac, List<TableRow> rows, String treeId)
    {
        if (rows.size() > 0)
        {
            TableRow tr = rows.get(0);
            tr.setValue("tid", treeId); //修改树 ID

            LockUtil.setFields(ac, tr, "t"); //修改锁定字段
        }
    }

    /**
     * Every item row gets the tree ID. Its id and pid are normalized the same way, so a parent
     * reference still matches its parent's id after normalization.
     */
    private void formatTree(List<TableRow> rows, String treeId)
    {
        for (int i = 0; i < rows.size(); i++)
        {
            TableRow tr = rows.get(i);

            //修改所属树的 ID
            tr.setValue("tid", treeId);

            //ID 转换为小写；清除空格
            String id = tr.getValue("id");
            if (!Checker.isEmpty(id))
            {
                id = StringUtil.clearSpace(id.toLowerCase());
                tr.setValue("id", id);
            }

            //父 ID 转换为小写；清除空格
            String parentId = tr.getValue("pid");
            if (!Checker.isEmpty(parentId))
            {
                parentId = StringUtil.clearSpace(parentId.toLowerCase());
                tr.setValue("pid", parentId);
            }

            //修改 Filter UnitId
            String unitId = tr.getValue("fu");
            // The filter unit ID is normalized only when present; empty values are kept as they
            // are.
            if (!Checker.isEmpty(unitId))
            {
                tr.setValue("fu", formatFilterUnitId(unitId));
            }
        }
    }

    /**
     * Turns backslashes into slashes, then trims leading and trailing slashes. For example,
     * "\a\b\" becomes "/a/b/", then "a/b/", then "a/b". A value made only of slashes ends up as an
     * empty string.
     */
    private String formatFilterUnitId(String unitId)
    {
        //将\换 /
        unitId = StringUtil.replace(unitId, "\\", "/");

        //截掉前面的 /
        while (unitId.startsWith("/")) unitId = unitId.substring(1);

        //截掉尾部的 /
        while (unitId.endsWith("/")) unitId = unitId.substring(0, unitId.length() - 1);

        return unitId;
    }
}
