/*
 * Supplies the list of UNIT rows with c=2 in the console domain as value/name pairs ordered by u,
 * after SQLUtil.resetEnumName adjusts the names. Any exception is logged and the method returns
 * null, so callers must handle a null list.
 */
package com.ixrevo.dev.unit;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.dev.SQLUtil;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.MapListFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ListUnitMapListFactory implements MapListFactory {

    private static final Logger log = LoggerFactory.getLogger(ListUnitMapListFactory.class);

    private static final String SQL = "select u as value ,ti as name from UNIT where c=2 order by u";


    public MapList getMapList(ActionContext ac) {
        try {
            String domain = ConsoleDomainUtil.getDomain(ac);
            DB db = DBHelper.getDomainDB(domain);
            MapList data = db.query(SQL);
            SQLUtil.resetEnumName(data);
            return data;
        } catch (Exception e) {
            // Only the exception's text is concatenated into the message; no stack trace is passed
            // to the logger.
            log.error("create Unit Enumeration failed:" + e);
        }
        return null;
    }

}
