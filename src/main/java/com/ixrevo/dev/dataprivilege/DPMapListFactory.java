/*
 * Supplies the data-privilege choice list. It resolves the console domain from the context,
 * queries DPCONFIG in that domain's database for dpid as value and dpn as name ordered by o, and
 * passes the result through SQLUtil.resetEnumName.
 */
package com.ixrevo.dev.dataprivilege;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.dev.SQLUtil;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.MapListFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
*数据权限集合提供工厂
*
*/
public class DPMapListFactory implements MapListFactory {
    private static final Logger log=LoggerFactory.getLogger(DPMapListFactory.class);
    private static final String SQL="select dpid as value,dpn as name from DPCONFIG order by o";

    /**
     * 构造方法
     */
    public DPMapListFactory(){
    }

    /**
     * {@inheritDoc}
     */
    public MapList getMapList(ActionContext ac) {
        try {
            String domain = ConsoleDomainUtil.getDomain(ac);
            DB db = DBHelper.getDomainDB(domain);
            MapList mapList = db.query(SQL);
            SQLUtil.resetEnumName(mapList);
            return mapList;
        }
        catch (Exception e) {
            // Any failure is only logged, and null is returned, so callers must cope with a null
            // list.
            log.error("create DataPrivilege Enumeration failed:" + e);
        }
        return null;
    }
}
