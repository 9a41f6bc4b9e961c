/*
 * Saves a JSP unit together with its elements. format stamps the normalized unit id onto the UNIT
 * row and every ELEMENT row, and cleans the pt path and element ids. DomainAction then performs
 * the save. Afterwards the domain's JspList is reloaded, caches under the old id are cleared,
 * references move to the new id, and a unit version is recorded.
 */
package com.ixrevo.dev.unit;

import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.DomainAction;
import com.ixrevo.dev.LockUtil;
import com.ixrevo.dev.TableRowUtil;
import com.ixrevo.dev.VersionUtil;
import com.ixrevo.dev.version.UnitVersion;
import com.ixrevo.dev.version.Version;
import com.ixrevo.framework.config.JspList;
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
public class SaveJspAction extends DomainAction {
	
	private static Version version = new UnitVersion();
	
	@Override
	public void doAction(DB db, ActionContext ac) throws Exception {
		String oldUnitId = ac.getRequestParameter("jsp.u.k");	
		String newUnitId = ac.getRequestParameter("jsp.u");
		// A non-empty id is lower-cased and passed through clearSpace. The same value is used for
		// the UNIT row and for all element rows.
		if (!Checker.isEmpty(newUnitId)) {
			newUnitId = StringUtil.clearSpace(newUnitId.toLowerCase());
		}
		format(ac, newUnitId);
		super.doAction(db, ac);		
		ac.setSessionAttribute(
				JspUI.KEY,
				newUnitId);
		// JspList is reloaded after super.doAction, so it is read from the database once the saved
		// row is in place.
		JspList.reload(db, domain);
		UnitCacheUtil.clear(domain, oldUnitId); 
		UnitReferenceUtil.updateUnit(db, domain, oldUnitId, newUnitId);	
		VersionUtil.saveVersion(ac, version, domain, newUnitId);
	}	
	
	

	/**
	 * 格式化unit参数
	 * @param ac
	 * @param unitId
	 */
	private void format(ActionContext ac, String unitId) {
		// Both the UNIT and ELEMENT tables are looked up by name rather than by position in the
		// request.
		Table unitTable=ac.getTable("UNIT");
		List<TableRow> rows=unitTable.getRows();
		if(rows.size()>0){
			TableRow tr=rows.get(0);
			tr.setValue("u", unitId);		
			// Backslashes are turned into forward slashes, then doubled slashes are replaced with
			// one. For example, pages\sub\x.jsp becomes pages/sub/x.jsp, and pages//x.jsp becomes
			// pages/x.jsp.
			String uri=tr.getValue("pt").replace('\\', '/');
			uri=StringUtil.replace(uri,"//","/");
			tr.setValue("pt", uri);
			TableRowUtil.clearSpace(tr, "pt");
			LockUtil.setFields(ac, tr, "jsp");
		}	
		Table elementTable=ac.getTable("ELEMENT");
		formatElement(elementTable.getRows(),unitId);
	}
	
	/**
	 * 更新元素
	 * @param rows
	 * @param unitId
	 */
	private void formatElement(List<TableRow> rows, String unitId) {
		// Every element row gets the unit id. Only a non-empty eid is lower-cased and
		// space-cleared.
		for(int i=0;i<rows.size();i++){
			TableRow tr=rows.get(i);
			tr.setValue("u", unitId);
			String elementId=tr.getValue("eid");
			if(!Checker.isEmpty(elementId)){
				elementId=StringUtil.clearSpace(elementId.toLowerCase());
				tr.setValue("eid", elementId);
			}			
		}
	}

}
