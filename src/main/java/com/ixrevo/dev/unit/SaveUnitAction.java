/*
 * Saves a general unit with its elements. format scans the request tables and normalizes the UNIT
 * row and every ELEMENT row with the new id. DomainAction then performs the save. Afterwards the
 * id goes into the session, and the result script is dropped when the id did not change. Caches,
 * unit and flow references, the version record and authorization references are then updated from
 * the old id to the new one.
 */
package com.ixrevo.dev.unit;

import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.AuthReferenceUtil;
import com.ixrevo.dev.DomainAction;
import com.ixrevo.dev.LockUtil;
import com.ixrevo.dev.TableRowUtil;
import com.ixrevo.dev.VersionUtil;
import com.ixrevo.dev.version.UnitVersion;
import com.ixrevo.dev.version.Version;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.util.Checker;
import com.ixrevo.util.StringUtil;

import java.util.List;

/**
 * save unit data when execute unit 
 *
 */
public class SaveUnitAction extends DomainAction {
	
	/**
	 * The version handler is static, so it is shared by all instances and requests.
	 */
	protected static Version version = new UnitVersion();
	
	@Override
	public void doAction(DB db, ActionContext ac) throws Exception {
		String newUnitId = ac.getRequestParameter("u.u");
		if (!Checker.isEmpty(newUnitId)) {
			// A non-empty id is lower-cased and passed through clearSpace. A null or empty id is
			// passed on as is.
			newUnitId = StringUtil.clearSpace(newUnitId.toLowerCase());
		}
		format(ac, newUnitId);
		super.doAction(db, ac);		
		ac.setSessionAttribute(
				UnitUI.KEY,
				newUnitId);
		// The old id is read from u.u.k. When it is non-empty and equals the new id, the action
		// result's script is set to null. A renamed or newly created unit keeps its script.
		String oldUnitId = ac.getRequestParameter("u.u.k");
		if (!Checker.isEmpty(oldUnitId) && oldUnitId.equals(newUnitId)) {
			ac.getActionResult().setScript(null);
		}
		UnitCacheUtil.clear(domain, oldUnitId); 
		UnitReferenceUtil.updateUnit(db, domain, oldUnitId, newUnitId);	
		// Besides unit references, flow references and authorization references are moved from the
		// old id to the new id. The authorization update runs last, after the version is saved.
		UnitReferenceUtil.updateFlow(ac, db, domain, oldUnitId, newUnitId); 		
		VersionUtil.saveVersion(ac, version, domain, newUnitId);
		AuthReferenceUtil.updateUnit(domain, oldUnitId, newUnitId);
	}	

	/**
	 * 格式化 Unit 参数
	 * @param ac
	 * @param unitId
	 */
	private void format(ActionContext ac, String unitId) {
		List<Table> tables=ac.getTables();
		// Each table is dispatched by name: UNIT goes to formatUnit and ELEMENT to formatElement.
		// Any other table is saved as submitted.
		for(int i=0;i<tables.size();i++){
			Table table=tables.get(i);
			String tableName=table.getTableName();
			if("UNIT".equals(tableName)){
				formatUnit(ac,table.getRows(),unitId);
			}else if("ELEMENT".equals(tableName)){
				formatElement(table.getRows(),unitId);
			}
		}		
	}
	
	/**
	 * 格式化UNIT表数据
	 * @param rows
	 * @param unitId
	 */
	private void formatUnit(ActionContext ac,List<TableRow> rows, String unitId) {
		// Only the first UNIT row is formatted. An empty row list leaves the table unchanged.
		if(rows.size()>0){
			TableRow tr=rows.get(0);
			tr.setValue("u", unitId);
			TableRowUtil.clearSpace(tr, "d");
			TableRowUtil.clearSpace(tr, "rc");
			TableRowUtil.clearSpace(tr, "cc");
			TableRowUtil.clearSpace(tr, "ui");
			TableRowUtil.clearSpace(tr, "ut");
			TableRowUtil.clearSpace(tr, "pi");
			TableRowUtil.clearSpace(tr, "pt");
			TableRowUtil.clearSpace(tr, "pcp");
			TableRowUtil.clearSpace(tr, "phjp");
			TableRowUtil.clearSpace(tr, "ptjp");
			// When pp is "0", au is forced to "0". Any other pp value, including null, keeps the
			// submitted au.
			if("0".equals(tr.getValue("pp"))){
				tr.setValue("au", "0");
			}			
			LockUtil.setFields(ac, tr, "u");
		}	
		
	}

	
	/**
	 * 更新元素
	 * @param rows
	 * @param unitId
	 */
	private void formatElement(List<TableRow> rows, String unitId) {
		// Every element row gets the unit id, and a non-empty eid is lower-cased and
		// space-cleared.
		for(int i=0;i<rows.size();i++){
			TableRow tr=rows.get(i);
			tr.setValue("u", unitId);
			String elementId=tr.getValue("eid");
			if(!Checker.isEmpty(elementId)){
				elementId=StringUtil.clearSpace(elementId.toLowerCase());
				tr.setValue("eid", elementId);
			}
			TableRowUtil.clearSpace(tr, "i6");
			TableRowUtil.clearSpace(tr, "vv");
			TableRowUtil.clearSpace(tr, "aa");
			TableRowUtil.clearSpace(tr, "ap");
			TableRowUtil.clearSpace(tr, "ac");
			TableRowUtil.clearSpace(tr, "ad");			
			
			// css and wc go through trim rather than clearSpace, unlike the element fields above.
			TableRowUtil.trim(tr, "css");
			TableRowUtil.trim(tr, "wc");
		}
	}

}
