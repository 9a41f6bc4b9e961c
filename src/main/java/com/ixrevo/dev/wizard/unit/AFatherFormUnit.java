/*
 * Builds one insert row for the dev UNIT table describing a form unit and saves it through the
 * given DB in a single db.save call. The data SQL comes from WizardUtil.getFormUnitSql and the
 * column config from DevConfig. Every other value is fixed, including c = 1 and dm = 1.
 */
package com.ixrevo.dev.wizard.unit;

import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.wizard.WizardUtil;
import com.ixrevo.framework.config.DevConfig;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;

public class AFatherFormUnit {
    public static final void create(ActionContext ac, DB db, String domain, String cgid, String unitId,
        String uname, String tableName)
        throws Exception {
        Table table = new Table("dev", "UNIT");
        TableRow tr = table.addInsertRow();
        tr.setValue("u", unitId);
        tr.setValue("gid", cgid);
        tr.setValue("c", 1);
        tr.setValue("ti", uname);
        tr.setValue("st", 1);
        // co is fixed at 4 here, whereas AFormUnit takes it from DevConfig.getFormColumn().
        tr.setValue("co", 4);
        tr.setValue("cc", DevConfig.getFormColsConfig());
        tr.setValue("t", tableName);
        tr.setValue("dm", 1);
        // de holds the form SQL that WizardUtil builds for this domain, table and unitId.
        tr.setValue("de", WizardUtil.getFormUnitSql(db, domain, tableName, unitId));
        // tb is 1 while cb, pp and au are 0, so no border config or caller access flag is
        // consulted, unlike AFormUnit.
        tr.setValue("tb", 1);
        tr.setValue("cb",0);
        tr.setValue("pp", 0);
        tr.setValue("au", 0);
        tr.setValue("ms", "1");
        tr.setValue("me", "1");
        tr.setValue("ma", "1");
        tr.setValue("l", "0");
        tr.setValue("y", "0");
        db.save(table);
    }
}
