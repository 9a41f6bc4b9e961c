/*
 * Creates a unit group row in dev CGROUP with t fixed at 2, unless ComponentUtil reports the group
 * already exists.
 */
package com.ixrevo.dev.wizard.unit;

import com.ixrevo.dev.wizard.ComponentUtil;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;

public class AUnitGroup {
    public static final void create(DB db, String groupId, String groupName)
        throws Exception {
        // When the group already exists, groupName is ignored and nothing is updated.
        if (ComponentUtil.existentUnitGroup(db, groupId)) {
            return;
        }
        Table table = new Table("dev", "CGROUP");
        TableRow tr = table.addInsertRow();
        tr.setValue("t", 2);
        tr.setValue("gid", groupId);
        tr.setValue("n",groupName);
        db.save(table);
    }
}
