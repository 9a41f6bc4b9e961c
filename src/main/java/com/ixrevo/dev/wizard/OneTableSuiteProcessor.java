/*
 * Shared flow for the one-table wizard. process reads the submitted form into fields, validates
 * it, creates a unit group if asked, then calls the subclass's createUnits to write the units.
 * Subclasses supply getUnits, which lists the ids to check with their form element names, and
 * createUnits, which relies on the fields init filled. Each process call overwrites all the
 * fields, so one instance serves one request at a time; the suites build a new processor for each
 * create.
 */
package com.ixrevo.dev.wizard;

import com.ixrevo.LangUtil;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.dev.wizard.unit.AUnitGroup;
import com.ixrevo.framework.validation.ValidationResult;
import com.ixrevo.framework.validation.ValidationUtil;
import com.ixrevo.jdbc.DB;
import com.ixrevo.util.Checker;
import com.ixrevo.util.StringUtil;
import com.ixrevo.view.unit.UnitComponent;
import com.ixrevo.view.unit.UnitFactory;

import java.util.HashMap;
import java.util.Map;

public abstract class OneTableSuiteProcessor {
    /**
     * The wizard unit's definition, loaded without cloning; here it only supplies the element
     * components handed to the validators.
     */
    protected UnitComponent unit;

    protected String unitId;
    protected String domain;
    protected boolean addGroup;

    protected String tableName;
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

    protected DB db;
    protected ActionContext ac;

    public void process(DB db, ActionContext ac, String unitId) throws Exception {
        // init must run first, because isValid, the group step and createUnits all read the fields
        // it sets.
        this.init(db, ac, unitId);

        // Nothing is written when validation failed.
        if (!this.isValid()) {
            ac.getActionResult().setSuccessful(false);
            return;
        }

        // The group is written only after validation passes and before createUnits runs.
        if (addGroup) {
            AUnitGroup.create(db, this.groupId, this.groupName);
        }

        this.createUnits();
    }

    private void init(DB db, ActionContext ac, String unitId) {
        this.db = db;
        this.ac = ac;
        this.unitId = unitId;
        this.unit = UnitFactory.getUnitWithoutClone("dev", unitId);
        this.domain = ConsoleDomainUtil.getDomain(ac);

        // Parameters are named unitId plus a suffix, e.g. 'suite11.tablename'. Ids go through
        // clearSpace and then toLower; display names are kept as submitted.
        this.tableName = StringUtil.clearSpace(ac.getRequestParameter(unitId+".tablename"));
        this.groupId = StringUtil.clearSpace(ac.getRequestParameter(unitId+".groupid"));
        this.groupId = this.toLower(this.groupId);
        this.groupName = ac.getRequestParameter(unitId+".groupname");
        this.page1Id = StringUtil.clearSpace(ac.getRequestParameter(unitId+".page1id"));
        this.page1Id = this.toLower(this.page1Id);
        this.page1Name = ac.getRequestParameter(unitId+".page1name");
        this.queryUnitId = StringUtil.clearSpace(ac.getRequestParameter(unitId+".queryunitid"));
        this.queryUnitId = this.toLower(this.queryUnitId);
        this.queryUnitName = ac.getRequestParameter(unitId+".queryunitname");
        this.listUnitId = StringUtil.clearSpace(ac.getRequestParameter(unitId+".listunitid"));
        this.listUnitId = this.toLower(this.listUnitId);
        this.listUnitName = ac.getRequestParameter(unitId+".listunitname");
        this.formUnitId = StringUtil.clearSpace(ac.getRequestParameter(unitId+".formunitid"));
        this.formUnitId = this.toLower(this.formUnitId);
        this.formUnitName = ac.getRequestParameter(unitId+".formunitname");

        // Only the exact value '1' turns group creation on; a missing parameter or any other value
        // leaves it off.
        this.addGroup = "1".equals(ac.getRequestParameter(unitId+".addgroup"));
    }

    /**
     * Empty input, as Checker.isEmpty judges it, is returned as given; anything else is
     * lower-cased, so 'ListA' becomes 'lista'.
     */
    private String toLower(String id) {
        if (Checker.isEmpty(id)) {
            return id;
        }

        return id.toLowerCase();
    }

    private boolean isValid() throws Exception {
        ValidationResult vr = new ValidationResult(this.ac);
        vr.setUnitId(this.unitId);

        // The table is validated every time, whatever units the subclass creates.
        WizardUtil.validateTable(this.db, this.ac, vr, this.unit.getElementComponent("tablename"), this.tableName);

        if (addGroup) {
            // A group id is required only when a new group is to be added.
            ValidationUtil.isNotNull(vr, this.ac, this.groupId, this.unit.getElementComponent("groupid"));
        }

        // count tallies non-empty ids and the map keeps the distinct ones, so a gap means a
        // repeat. For example, ids 'a', 'b', 'a' give a count of 3 but a map size of 2, which adds
        // the duplicate error. Empty ids are skipped here but still passed to validateUnitId.
        int count = 0;
        Map<String, String> map = new HashMap<String, String>();
        String[][] units = this.getUnits();
        for (int i=0; i<units.length; i++) {
            String value = units[i][0];
            String id = units[i][1];
            if (!Checker.isEmpty(value)) {
                map.put(value, null);
                count ++;
            }

            WizardUtil.validateUnitId(this.db, this.ac, vr, this.unit.getElementComponent(id), value);
        }

        if (count != map.size()) {
            vr.addError(LangUtil.get(this.ac, "dev", "wizard.unitid_duplicate"));
        }

        // finish runs before pass is read; a false result makes process mark the action result as
        // failed.
        vr.finish();
        return vr.pass();
    }

    /**
     * Runs only after validation has passed and any group has been created.
     */
    protected abstract void createUnits() throws Exception;
    /**
     * Each row pairs a submitted id with the name of the form element it came from.
     */
    protected abstract String[][] getUnits();
}
