/*
 * Repoints table C's g column from one incrementor id to another, then clears all of the domain's
 * cached tables so they are read again with the new id.
 */
package com.ixrevo.dev.incrementor;

import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.table.TableCache;
import com.ixrevo.util.Checker;

public class IncrementorReferenceUtil {

	public static final String	SQL_REFERENCE	= "update C set g=? where g=?";


	public static void update(DB db, String domain, String oldGeneratorId, String newGeneratorId) throws Exception {
		// Nothing runs for an empty old id or when the ids match, e.g. renaming "a" to "a" issues
		// no update and keeps the cache.
		if (!Checker.isEmpty(oldGeneratorId) && !oldGeneratorId.equals(newGeneratorId)) {
			db.execute(SQL_REFERENCE, new String[] { newGeneratorId, oldGeneratorId }, new int[] { 2, 2 });
			TableCache.clearAll(domain);
		}
	}
}
