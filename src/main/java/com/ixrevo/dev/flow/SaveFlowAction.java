/*
 * Saves a flow definition from the submitted tables. The flow.fid parameter is lower-cased, passed
 * through StringUtil.clearSpace and written into the FLOW and FLOW_VAR rows; a new flow also gets
 * start and end tasks before DomainAction's save runs. If flow.fid.k holds a different id, the
 * child FLOW_* tables and the instances move to the new id. FlowList is then reloaded, split
 * conditions follow renamed variables, caches are cleared and a version is saved. The session
 * keeps the fid for FlowUI.
 */
package com.ixrevo.dev.flow;

import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.DomainAction;
import com.ixrevo.dev.LockUtil;
import com.ixrevo.dev.VersionUtil;
import com.ixrevo.dev.version.FlowVersion;
import com.ixrevo.dev.version.Version;
import com.ixrevo.flow.meta.FlowCache;
import com.ixrevo.framework.config.FlowList;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.jdbc.executable.InsertRow;
import com.ixrevo.util.Checker;
import com.ixrevo.util.StringUtil;
import com.ixrevo.view.unit.UnitCache;

import java.util.List;

public class SaveFlowAction extends DomainAction{
	/**
	 * Each new flow gets a fixed start task with tid 1 and an end task with tid 999, inserted by
	 * formatFlow.
	 */
	private static final String START_TASK = "insert into FLOW_TASK (fid,tid,tname,ttype,t) values (?,1,'启动',2,0)";
	private static final String END_TASK = "insert into FLOW_TASK (fid,tid,tname,ttype) values (?,999,'结束',999)";
	private static final String UPDATE_TASK = "update FLOW_TASK set fid=? where fid=?";
	private static final String UPDATE_ACTION = "update FLOW_ACTION set fid=? where fid=?";
	private static final String UPDATE_USER = "update FLOW_USER set fid=? where fid=?";
	private static final String UPDATE_ELEMENT = "update FLOW_ELEMENT set fid=? where fid=?";
	private static final String UPDATE_SPLIT = "update FLOW_SPLIT set fid=? where fid=?";
	private static final String UPDATE_JOIN = "update FLOW_JOIN set fid=? where fid=?";
	
	/**
	 * Every UPDATE_* statement binds the new fid first and the old fid second.
	 */
	private static final int[] UPDATE_TYPES = new int[]{2,2};

	private static final String UPDATE_SPLIT_VAR = "update FLOW_SPLIT set d=? where d=? and fid=?";
	private static final int[] SPLIT_VAR_TYPES = new int[]{2,2,2};
	
	/**
	 * Shared by all uses of this action and passed only to VersionUtil.saveVersion.
	 */
	private static Version version = new FlowVersion();

	@Override
	public void doAction(DB db, ActionContext ac) throws Exception {
		String fid = ac.getRequestParameter("flow.fid");
		if(!Checker.isEmpty(fid)){
			// Normalised before format, so the rows, the rename updates and the session attribute
			// all use the same id.
			fid = StringUtil.clearSpace(fid.toLowerCase());
		}
		
		// format runs before super.doAction, which gets the same ac whose FLOW and FLOW_VAR rows
		// format has just given the fid.
		format(db, ac, fid);

		super.doAction(db, ac);
		
        ac.setSessionAttribute(FlowUI.KEY, fid);
        
        String oldfid = ac.getRequestParameter("flow.fid.k");
        
        // When the id is unchanged, the result script is cleared; for a new flow or a rename it
        // stays as set.
        if(!Checker.isEmpty(oldfid) && oldfid.equals(fid)){
            ac.getActionResult().setScript(null);
        }

        //修改了流程ID
		if(!Checker.isEmpty(oldfid) && !oldfid.equals(fid)){
			String[] values = new String[]{fid, oldfid};
			db.execute(UPDATE_TASK, values, UPDATE_TYPES);
			db.execute(UPDATE_ACTION, values, UPDATE_TYPES);
			db.execute(UPDATE_USER, values, UPDATE_TYPES);
			db.execute(UPDATE_ELEMENT, values, UPDATE_TYPES);
			db.execute(UPDATE_SPLIT, values, UPDATE_TYPES);
			db.execute(UPDATE_JOIN, values, UPDATE_TYPES);
			
			// Instances of the flow follow the rename through FlowInstUtil, which uses its own DB.
			FlowInstUtil.update(domain, fid, oldfid);
		}
		
		FlowList.load(db, domain);
		
		// Runs after the rename, so FLOW_SPLIT rows already carry the new fid that UPDATE_SPLIT_VAR
		// filters on.
		updateSplitVarId(db, ac, fid);
		
        UnitCache.clearAll(domain);
        // Clears the cache entry for oldfid; when the id did not change, oldfid equals fid.
        FlowCache.clear(domain, oldfid);
		
        VersionUtil.saveVersion(ac, version, domain, fid);
	}
	
	/**
	 * 为表的数据设置流程ID
	 */
	private void format(DB db, ActionContext ac, String fid) throws Exception{
		List<Table> tables = ac.getTables();
		for(int i=0;i<tables.size();i++){
			Table t = tables.get(i);
			if("FLOW".equals(t.getTableName())){
				formatFlow(db, ac, t.getRows(), fid);
			}
			else if("FLOW_VAR".equals(t.getTableName())){
				formatVar(t.getRows(), fid);
			}
		}
	}
	
	/**
	 * Only the first FLOW row is used. When it is an InsertRow, meaning a new flow, the start and
	 * end tasks are inserted under the new fid.
	 */
	private void formatFlow(DB db, ActionContext ac, List<TableRow> rows, String fid) throws Exception{
		if(rows.size() > 0){
			TableRow tr = rows.get(0);
            tr.setValue("fid", fid);
            
            if(tr instanceof InsertRow){
            	db.execute(START_TASK, fid, 2);
            	db.execute(END_TASK, fid, 2);
            }
            
            LockUtil.setFields(ac, tr, "flow");
		}
	}
	
	private void formatVar(List<TableRow> rows, String fid){
		for(int i=0;i<rows.size();i++){
			TableRow tr = rows.get(i);
            tr.setValue("fid", fid);
		}
	}
	
	/**
	 * 根据变量ID的变化更新split节点的逻辑
	 */
	private void updateSplitVarId(DB db, ActionContext ac, String fid) throws Exception{
		Table table = ac.getTable("FLOW_VAR");
		// No submitted FLOW_VAR table means there are no variable renames to apply to splits.
		if(table == null){
			return;
		}
		
		List<TableRow> rows = table.getRows();
		for(int i=0;i<rows.size();i++){
			TableRow tr = rows.get(i);
			// Example: renaming variable amount to total runs update FLOW_SPLIT set d='total'
			// where d='amount' and fid equals the saved fid. Rows with an empty old value, such as
			// newly added variables, are skipped.
			String newValue = tr.getValue("vid");
			String oldValue = tr.getOldValue("vid");
			if(!Checker.isEmpty(oldValue) && !oldValue.equals(newValue)){
				String[] values = new String[]{newValue, oldValue, fid};
				db.execute(UPDATE_SPLIT_VAR, values, SPLIT_VAR_TYPES);
			}
		}
	}
}
