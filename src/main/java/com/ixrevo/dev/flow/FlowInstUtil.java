/*
 * Maintains FI_* runtime instance data tied to a flow definition, keyed by domain and flow id.
 * delete removes a flow's instances together with their variables, owners, task predecessors and
 * tasks. update moves instances to a renamed flow id. Both get their own DB from DBFactory and
 * wrap any failure in an Exception that names domain/flowId.
 */
package com.ixrevo.dev.flow;

import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;

/**
 * <p>Description: 维护流程实例跟流程相关的数据</p>
 */
public class FlowInstUtil {
	private static final String FLOW_INST_ID = "(select fiid from FI_FLOW where domain=? and flowid=?)";
	private static final String TASK_INST_ID = "(select tiid from FI_TASK where fiid in (select fiid from FI_FLOW where domain=? and flowid=?))";
	
	private static final String DELETE_VAR = "delete from FI_VAR where fiid in (select fiid from FI_FLOW where domain=? and flowid=?)";
	private static final String DELETE_OWNER = "delete from FI_OWNER where tiid in (select tiid from FI_TASK where fiid in (select fiid from FI_FLOW where domain=? and flowid=?))";
	private static final String DELETE_TASK = "delete from FI_TASK where fiid in (select fiid from FI_FLOW where domain=? and flowid=?)";
	private static final String DELETE_TASK_PREV = "delete from FI_TASK_PREV where fiid in (select fiid from FI_FLOW where domain=? and flowid=?)";
	private static final String DELETE_FLOW = "delete from FI_FLOW where domain=? and flowid=?";
	
	/**
	 * Every delete statement binds the same two parameters, domain then flowId, matching the
	 * values array in delete.
	 */
	private static final int[] DELETE_TYPES = {2, 2};
	
	private static final String UPDATE_FLOW = "update FI_FLOW set flowid=? where domain=? and flowid=?";
	private static final int[] UPDATE_TYPES = {2, 2, 2};
	
	/**
	 * 删除流程相关的数据（流程实例，任务实例，任务负责人等）
	 */
	public static void delete(String domain, String flowId) throws Exception{
		try{
			DB db = DBFactory.getDB();
			String[] values = {domain, flowId};
			// Child rows go first because FI_VAR, FI_OWNER, FI_TASK_PREV and FI_TASK find their
			// rows through subqueries on FI_FLOW, and FI_OWNER also goes through FI_TASK. Deleting
			// FI_TASK or FI_FLOW earlier would empty those subqueries and leave the child rows
			// behind.
			db.execute(DELETE_VAR, values, DELETE_TYPES);
			db.execute(DELETE_OWNER, values, DELETE_TYPES);
			db.execute(DELETE_TASK_PREV, values, DELETE_TYPES);
			db.execute(DELETE_TASK, values, DELETE_TYPES);
			db.execute(DELETE_FLOW, values, DELETE_TYPES);
		}catch(Exception e){
			throw new Exception("could not delete flow instance:" +domain +"/"+flowId, e);
		}
	}
	
	public static void update(String domain, String newFlowId, String oldFlowId) throws Exception{
		try{
			DB db = DBFactory.getDB();
			// Order matches UPDATE_FLOW: the new id is set, and domain plus the old id select the
			// instance rows.
			String[] values = {newFlowId, domain, oldFlowId};
			db.execute(UPDATE_FLOW, values, UPDATE_TYPES);
		}catch(Exception e){
			throw new Exception("could not update flow instance:" +domain +"/"+oldFlowId, e);
		}
	}
}
