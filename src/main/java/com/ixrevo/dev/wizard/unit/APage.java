/*
 * Inserts a page row into dev UNIT using fixed values only: it stores no table, SQL or parent, and
 * pp and au are always 1.
 */
package com.ixrevo.dev.wizard.unit;

import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;

public class APage {
    public static final void create(DB db, String cgid, String unitId, String uname)
        throws Exception {
        Table table = new Table("dev", "UNIT");
        TableRow tr = table.addInsertRow();
        tr.setValue("u", unitId);
        tr.setValue("gid", cgid);
        tr.setValue("c", 1);
        tr.setValue("co", 1);
        tr.setValue("ti", uname);
        // st, tb and cb are all 0 here, where the unit builders set st to 1.
        tr.setValue("st", 0);
        tr.setValue("tb", 0);
        tr.setValue("cb", 0);
        // Only ms is "1", while me and ma are "0".
        tr.setValue("ms","1");
        tr.setValue("me", "0");
        tr.setValue("ma", "0");
        tr.setValue("l", "0");
        tr.setValue("y", "0");
        tr.setValue("pp", 1);
        tr.setValue("au", 1);
        db.save(table);
    }
}
