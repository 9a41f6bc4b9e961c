/*
 * Existence checks against the metadata tables UNIT, CGROUP and C. Each method runs one
 * parameterised query and returns true when the result is not empty. Table names may carry a
 * domain before a '|'; the query then runs on that domain's database instead of the one passed in.
 */
package com.ixrevo.dev.wizard;

import com.ixrevo.MapList;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.util.Checker;

public class ComponentUtil {
    private static final String SQL_UNIT = "select * from UNIT where u=?";
    /**
     * Matches only group rows whose t column is 2.
     */
    private static final String SQL_UNIT_GROUP = "select * from CGROUP where gid=? and t=2 and t=2";
    private static final String SQL_PK = "select * from C where t=? and pk=1";
    private static final String SQL_COLUMN = "select * from C where t=? and c=?";

    public static boolean existentUnit(DB db, String unitId)
            throws Exception {
        MapList list = db.query(SQL_UNIT, unitId, 2);
        return !Checker.isEmpty(list);
    }

    public static boolean existentUnitGroup(DB db, String groupId)
            throws Exception {
        MapList list = db.query(SQL_UNIT_GROUP, groupId, 2);
        return !Checker.isEmpty(list);
    }

    public static boolean hasPrimaryKey(DB db, String tableName) throws Exception {
        int index = tableName.indexOf("|");
        // index > 0 needs at least one character before '|'. With no '|' or a leading '|', the
        // given db and the unchanged name are used. Example: ' Sales |ORDERS' gives domain 'sales'
        // and table 'ORDERS'.
        if (index > 0) {
            String domain = tableName.substring(0, index).toLowerCase().trim();
            tableName = tableName.substring(index+1).trim();
            db = DBHelper.getDomainDB(domain);
        }

        // Passes as soon as the table has at least one row flagged pk=1.
        MapList list = db.query(SQL_PK, tableName, 2);
        return !Checker.isEmpty(list);
    }

    public static boolean existentColumn(DB db, String tableName, String columnName) throws Exception {
        int index = tableName.indexOf("|");
        // Same domain split as hasPrimaryKey, so 'd|T' checks column c in table T of domain d.
        if (index > 0) {
            String domain = tableName.substring(0, index).toLowerCase().trim();
            tableName = tableName.substring(index+1).trim();
            db = DBHelper.getDomainDB(domain);
        }

        // The two bind values fill the two placeholders in order: table first, then column.
        MapList list = db.query(SQL_COLUMN, new String[] { tableName, columnName }, new int[] { 2, 2 });
        return !Checker.isEmpty(list);
    }
}
