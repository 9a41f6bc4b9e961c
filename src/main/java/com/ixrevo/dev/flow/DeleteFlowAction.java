/*
 * Deletes a flow definition named by the fid request parameter. After a check query on FLOW, it
 * removes the FLOW row and the rows with that fid in the seven FLOW_* child tables listed below.
 * It then deletes the flow's runtime instances through FlowInstUtil, clears the unit and flow
 * caches for the domain, and reloads FlowList. An empty fid makes the action do nothing.
 */
package com.ixrevo.dev.flow;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.DomainAction;
import com.ixrevo.dev.ObjectChecker;
import com.ixrevo.flow.meta.FlowCache;
import com.ixrevo.framework.config.FlowList;
import com.ixrevo.jdbc.DB;
import com.ixrevo.util.Checker;
import com.ixrevo.view.unit.UnitCache;

public class DeleteFlowAction extends DomainAction {
    private static final String SQL_CHECK = "select l from FLOW where fid=?";
    private static final String DELETE_FLOW = "delete from FLOW where fid=?";
    private static final String DELETE_VAR = "delete from FLOW_VAR where fid=?";
    private static final String DELETE_TASK = "delete from FLOW_TASK where fid=?";
    private static final String DELETE_ACTION = "delete from FLOW_ACTION where fid=?";
    private static final String DELETE_USER = "delete from FLOW_USER where fid=?";
    private static final String DELETE_ELEMENT = "delete from FLOW_ELEMENT where fid=?";
    private static final String DELETE_SPLIT = "delete from FLOW_SPLIT where fid=?";
    private static final String DELETE_JOIN = "delete from FLOW_JOIN where fid=?";

    @Override
    public void doAction(DB db, ActionContext ac) throws Exception {
        String flowId = ac.getRequestParameter("fid");
        if (!Checker.isEmpty(flowId)) {
            MapList list = db.query(SQL_CHECK, flowId, 2);
            // If ObjectChecker rejects column l of the check result, the action returns before any
            // delete runs, so tables and caches stay untouched.
            if (ObjectChecker.invalid(ac, list, "l")) {
                return;
            }
            // These deletes use the caller's db, while FlowInstUtil.delete below gets its own DB
            // from DBFactory.
            db.execute(DELETE_FLOW, flowId, 2);
            db.execute(DELETE_VAR, flowId, 2);
            db.execute(DELETE_TASK, flowId, 2);
            db.execute(DELETE_ACTION, flowId, 2);
            db.execute(DELETE_USER, flowId, 2);
            db.execute(DELETE_ELEMENT, flowId, 2);
            db.execute(DELETE_SPLIT, flowId, 2);
            db.execute(DELETE_JOIN, flowId, 2);
            
            UnitCache.clearAll(domain);
            
            FlowInstUtil.delete(domain, flowId);
            FlowCache.clear(domain, flowId);
            
            // Reloaded last, after every delete, so the flow list read from db no longer holds the
            // removed fid.
            FlowList.load(db, domain);
        }
    }
}
