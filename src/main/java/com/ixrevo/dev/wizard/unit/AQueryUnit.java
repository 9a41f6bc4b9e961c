/*
 * Inserts a query unit row (c = 3) into dev UNIT. The column count, column config and three border
 * flags come from DevConfig's query settings, and the caller supplies the access flag and an
 * optional parent. No table name or SQL is stored, and the row is saved with one db.save call.
 */
package com.ixrevo.dev.wizard.unit;

import com.ixrevo.framework.config.DevConfig;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.util.Checker;

public class AQueryUnit {
    public static final void create(DB db,
                                    String cgid, String unitId, String uname,
                                    int accessible,
                                    String parentUnitId)
        throws Exception {
        Table table = new Table("dev", "UNIT");
        TableRow tr = table.addInsertRow();
        tr.setValue("u", unitId);
        tr.setValue("gid", cgid);
        tr.setValue("c", 3);
        tr.setValue("ti", uname);
        tr.setValue("st", 1);
        tr.setValue("co", DevConfig.getQueryColumn());
        tr.setValue("cc", DevConfig.getQueryColsConfig());
        // pid is written only for a non-empty parentUnitId.
        if(!Checker.isEmpty(parentUnitId)){
            tr.setValue("pid", parentUnitId);
        }
        tr.setValue("tb", DevConfig.getQueryShowUnitBorder());
        tr.setValue("ub", DevConfig.getQueryShowWrapperBorder());
        tr.setValue("cb", DevConfig.getQueryShowGridBorder());
        // accessible fills both pp and au, so they always match.
        tr.setValue("pp", accessible);
        tr.setValue("au", accessible);
        // The string flags reverse the form pattern: ms and ma are "0" and only me is "1".
        tr.setValue("ms", "0");
        tr.setValue("me", "1");
        tr.setValue("ma", "0");
        tr.setValue("l", "0");
        tr.setValue("y", "0");
        db.save(table);
    }

}
