/*
 * Rewrites the gid column in the one table that holds objects of a given group type, so their
 * references follow a group that was renamed or cleared. SaveGroupAction calls it with the old and
 * new ids after a save, and DeleteGroupAction calls it with "" as the new id after a delete.
 */
package com.ixrevo.dev.group;

import com.ixrevo.jdbc.DB;
import com.ixrevo.util.Checker;

public class GroupReferenceUtil {
	private static final String SQL_TABLE="update T set gid=? where gid=?";
	private static final String SQL_UNIT="update UNIT set gid=? where gid=?";
	private static final String SQL_ENUMERATION="update ENUMCONFIG set gid=? where gid=?";
	private static final String SQL_TREE="update TREECONFIG set gid=? where gid=?";
	private static final String SQL_CHART="update CHART set gid=? where gid=?";
	private static final String SQL_DATA_PRIVILEGE="update DPCONFIG set gid=? where gid=?";
	private static final String SQL_INCREMENTOR="update INCREMENTOR set gid=? where gid=?";
	private static final String SQL_SCHEDULE="update JOB set gid=? where gid=?";
	private static final String SQL_FLOW="update FLOW set gid=? where gid=?";
	
	/**
	 * For example, type 2 with old "sales" and new "crm" runs the update on UNIT, moving every row
	 * whose gid is "sales" to "crm".
	 */
	public static void update(DB db,String domain,int groupType,String oldGroupId,String newGroupId) throws Exception{
		// An empty old id or an unchanged id means no reference can need moving. A null new id is
		// not caught here and is passed on as the new value.
		if (Checker.isEmpty(oldGroupId) || oldGroupId.equals(newGroupId)){
			return;
		}
		// The values are ordered new id first, then old id, to match "set gid=? where gid=?". Each
		// value takes the type code in the same position of types.
		String[] values={newGroupId,oldGroupId};
		int[] types={2,2};
		// Types 1 to 7, 21 and 22 are mapped; any other type updates nothing.
		switch (groupType) {
			case 1:
				db.execute(SQL_TABLE, values, types);
				break;
			case 2:
				db.execute(SQL_UNIT, values, types);
				break;
			case 3:
				db.execute(SQL_ENUMERATION, values, types);
				break;
			case 4:
				db.execute(SQL_TREE, values, types);
				break;			
			case 5:
				db.execute(SQL_CHART, values, types);
				break;
			case 6:
				db.execute(SQL_DATA_PRIVILEGE, values, types);
				break;
			case 7:
				db.execute(SQL_INCREMENTOR, values, types);
				break;
			case 21:
				db.execute(SQL_SCHEDULE, values, types);
				break;
			case 22:
				db.execute(SQL_FLOW, values, types);
				break;
		}
	}
}
