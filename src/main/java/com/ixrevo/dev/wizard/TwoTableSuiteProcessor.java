/*
 * Runs the father/son two-table wizard. init reads every form value from request parameters
 * prefixed by the wizard unit id, and isValid checks the tables, the linked fields and the unit
 * ids. Only after every check succeeds are the optional group, the subclass's father-table units
 * and the common son units created. father2SonFields and son2FatherFields are filled during
 * isValid and read by createCommonUnits, so the order init, isValid, create must hold. Subclasses
 * supply createFatherTableUnits and getUnits.
 */
package com.ixrevo.dev.wizard;

import com.ixrevo.LangUtil;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.dev.wizard.element.AAddButton;
import com.ixrevo.dev.wizard.element.AEUnit;
import com.ixrevo.dev.wizard.element.ARemoveButton;
import com.ixrevo.dev.wizard.unit.AListUnit;
import com.ixrevo.dev.wizard.unit.APage;
import com.ixrevo.dev.wizard.unit.AUnitGroup;
import com.ixrevo.framework.validation.ValidationResult;
import com.ixrevo.framework.validation.ValidationUtil;
import com.ixrevo.jdbc.DB;
import com.ixrevo.util.Checker;
import com.ixrevo.util.StringUtil;
import com.ixrevo.view.element.ElementComponent;
import com.ixrevo.view.unit.UnitComponent;
import com.ixrevo.view.unit.UnitFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class TwoTableSuiteProcessor {
	protected String unitId;
	protected UnitComponent unit;
	protected String domain;
	protected boolean addGroup;
	
	protected String fatherTableName;
	protected String sonTableName;
	protected String linkedFields;
	/**
	 * Maps each father column to its son column, and the next map the reverse; only
	 * isValidLinkFields fills them and nothing clears them, so one instance serves one process
	 * call.
	 */
	protected Map<String,String> father2SonFields = new HashMap<String,String>();
	protected Map<String,String> son2FatherFields = new HashMap<String,String>();
	
	protected String groupId;
	protected String groupName;
	protected String page1Id;
	protected String page1Name;
	protected String queryUnitId;
	protected String queryUnitName;
	protected String listUnitId;
	protected String listUnitName;
	protected String formUnitId;
	protected String formUnitName;
	
	protected String sonListUnitId;
	protected String sonListUnitName;
	protected String page2Id;
	protected String page2Name;
	
	protected DB db;
	protected ActionContext ac;
	
	/**
	 * Nothing is written unless every check passes.
	 */
	public void process(DB db, ActionContext ac, String unitId) throws Exception {
		// init must come first, because isValid and the create steps read only the fields that it
		// sets.
		init(db, ac, unitId);
		if(!isValid()){
			ac.getActionResult().setSuccessful(false);
			return;
		}
		if (addGroup) {
			AUnitGroup.create(db, groupId, groupName);
		}
		// Father units are created after the optional group and before the son page.
		createFatherTableUnits();
		createCommonUnits();
	}
	
	private void init(DB db, ActionContext ac, String unitId){
		this.db = db;
		this.ac = ac;
		this.unitId = unitId;
		this.domain = ConsoleDomainUtil.getDomain(ac);
		unit = UnitFactory.getUnitWithoutClone("dev", unitId);
		
		// Each parameter name is the unit id plus a field, e.g. "suite21.fathertablename"; table
		// names and linked fields are space-cleared but not lower-cased.
		fatherTableName =StringUtil.clearSpace(ac.getRequestParameter(unitId + ".fathertablename"));
		sonTableName =StringUtil.clearSpace(ac.getRequestParameter(unitId + ".sontablename"));
		linkedFields =StringUtil.clearSpace(ac.getRequestParameter(unitId + ".linkedfields"));
		
		// Ids go through clearSpace and toLower, so "Page1" is stored as "page1"; display names
		// are kept as sent.
		groupId = StringUtil.clearSpace(ac
				.getRequestParameter(unitId + ".groupid"));
		groupId = toLower(groupId);
		groupName = ac.getRequestParameter(unitId + ".groupname");
		page1Id = StringUtil.clearSpace(ac
				.getRequestParameter(unitId + ".page1id"));
		page1Id = toLower(page1Id);
		page1Name = ac.getRequestParameter(unitId + ".page1name");
		queryUnitId = StringUtil.clearSpace(ac
				.getRequestParameter(unitId + ".queryunitid"));
		queryUnitId = toLower(queryUnitId);
		queryUnitName = ac.getRequestParameter(unitId + ".queryunitname");
		listUnitId = StringUtil.clearSpace(ac
				.getRequestParameter(unitId + ".listunitid"));
		listUnitId = toLower(listUnitId);
		listUnitName = ac.getRequestParameter(unitId + ".listunitname");
		page2Id = StringUtil.clearSpace(ac
				.getRequestParameter(unitId + ".page2id"));
		page2Id = toLower(page2Id);
		page2Name = ac.getRequestParameter(unitId + ".page2name");
		formUnitId = StringUtil.clearSpace(ac
				.getRequestParameter(unitId + ".formunitid"));
		formUnitId = toLower(formUnitId);
		formUnitName = ac.getRequestParameter(unitId + ".formunitname");
		
		sonListUnitId = StringUtil.clearSpace(ac.getRequestParameter(unitId + ".sonlistunitid"));
		sonListUnitId = toLower(sonListUnitId);
		sonListUnitName = ac.getRequestParameter(unitId + ".sonlistunitname");
		
		// True only for the exact value "1"; a missing parameter gives false.
		addGroup = "1".equals(ac.getRequestParameter(unitId + ".addgroup"));
	}

	private String toLower(String id) {
		if (Checker.isEmpty(id))
			return id;
		return id.toLowerCase();
	}

	private boolean isValid() throws Exception {
		ValidationResult vr = new ValidationResult(ac);
		vr.setUnitId(unitId);
	
		// Both tables are checked even if the first fails, so every error is collected in one
		// result.
		WizardUtil.validateTable(db, ac, vr, unit.getElementComponent("fathertablename"), fatherTableName);
		WizardUtil.validateTable(db, ac, vr, unit.getElementComponent("sontablename"), sonTableName);
		
		
		// linked fields
		ValidationUtil.isNotNull(vr, ac, linkedFields, unit.getElementComponent("linkedfields"));
		ElementComponent lec = unit.getElementComponent("linkedfields");
		// The expected format is father=son pairs joined by '/', e.g. "ID=PID/NO=PNO". Because of
		// ||, isValidLinkFields runs, and fills the maps, only for a non-empty value. Each father
		// column must exist in the father table and each son column in the son table.
		if(Checker.isEmpty(linkedFields)||isValidLinkFields()){
			String[][] array = StringUtil.split(linkedFields, "/","=");
			for(int i=0;i<array.length;i++){
				// Errors are added rather than returned, so each missing column of each pair is
				// reported.
				if(!ComponentUtil.existentColumn(db, fatherTableName, array[i][0])){
					String error = LangUtil.get(ac,"dev","wizard.column_notfound", fatherTableName+","+array[i][0]);
					vr.addError(0, lec.getId(),error);
				}
				if(!ComponentUtil.existentColumn(db, sonTableName, array[i][1])){
					String error = LangUtil.get(ac,"dev","wizard.column_notfound", sonTableName+","+array[i][1]);
					vr.addError(0, lec.getId(),error);
				}
			}
		}else{
			String error = LangUtil.get(ac,"dev","wizard.invalid_linked_fields");
			vr.addError(0, lec.getId(), ValidationUtil.getMessage(ac, lec, linkedFields, error, false, 0, 0));
		}
		
		// groupid
		if (addGroup) {
			ValidationUtil.isNotNull(vr, ac, groupId, unit
					.getElementComponent("groupid"));
		}

		// Non-empty ids are counted and also stored as map keys, where a repeat collapses: a query
		// unit and a list unit both named "u1" give a count of 2 but a size of 1, which adds the
		// duplicate error. Empty ids are left out of both but still go to validateUnitId.
		int count = 0;
		Map<String, String> map = new HashMap<String, String>();
		String[][] units = getUnits();
		for (int i = 0; i < units.length; i++) {
			String value = units[i][0];
			String id = units[i][1];
			if (!Checker.isEmpty(value)) {
				map.put(value, null);
				count++;
			}
			WizardUtil.validateUnitId(db, ac, vr, unit
					.getElementComponent(id), value);
		}
		if (count != map.size()) {
			vr.addError(LangUtil.get(ac, "dev", "wizard.unitid_duplicate"));
		}
		vr.finish();
		return vr.pass();
	}

	/**
	 * True only when every pair has exactly two parts and the mapping is one-to-one: "A=X/A=Y",
	 * "A=X/B=X" and "A=X/A=Y/B=Y" each repeat a column.
	 */
	private boolean isValidLinkFields(){
		String[][] array = StringUtil.split(linkedFields, "/","=");
		if(array!=null){
			for(int i=0;i<array.length;i++){
				String[] fields = array[i];
				if(fields.length!=2)
					return false;
				// With ||, a repeated father column returns before the son put; for "A=X/A=Y" the
				// put for A returns "X" at the second pair. Entries put before a failure stay in
				// the maps.
				if(father2SonFields.put(fields[0], fields[1])!=null||son2FatherFields.put(fields[1], fields[0])!=null)
					return false;
			}
			if(father2SonFields.size()==son2FatherFields.size())
				return true;
		}
		return false;
	}
	
	/**
	 * Creates page2, places the form unit and the son list unit on it, and builds the son list's
	 * SQL from father2SonFields and formUnitId.
	 */
	private void createCommonUnits() throws Exception{
		APage.create(db, groupId, page2Id, page2Name);
		AEUnit.create(db, page2Id, formUnitId, 11,
				true);
		AEUnit.create(db, page2Id, sonListUnitId, 21, false);
		String sql = WizardUtil.getSonListUnitSql(db, domain, sonTableName,father2SonFields,formUnitId);
		AListUnit.create(db, domain, groupId, sonListUnitId, sonListUnitName,
				sonTableName, null, sql, true, 0, false, page2Id);
		// Keys of son2FatherFields are son columns, so linked son columns get no element: with
		// "ID=PID" the son list has no PID element.
		List<String> elements = Table2Unit.create(db, sonListUnitId, sonTableName, 2, son2FatherFields);
		AAddButton.create(db, ac, sonListUnitId, elements);
		ARemoveButton.create(db, ac, sonListUnitId, elements);
	}
	
	/**
	 * Subclass step, called after the optional group and before createCommonUnits.
	 */
	protected abstract void createFatherTableUnits() throws Exception;
	/**
	 * Each row pairs an entered unit id with the wizard element it came from; isValid validates
	 * each one and rejects duplicates among the non-empty ids.
	 */
	protected abstract String[][] getUnits();
}
