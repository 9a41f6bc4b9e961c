/*
 * Prepares the unit-editing form before it is rendered. intercept resolves the domain database and
 * decides between adding, viewing or editing, and copying from a source unit, loading unit and
 * element rows when needed and filling the parent-unit choice list. It then works out the unit
 * type from the request or the loaded row, removes or hides fields that do not apply to that type,
 * and stamps the domain into the first data row. Finally it applies lock settings and, in edit
 * mode, developer tips before writing the unit. The chosen unit id is kept through KEY by
 * getUnitId.
 */
package com.ixrevo.dev.unit;

import com.ixrevo.Element;
import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.dev.LockUtil;
import com.ixrevo.dev.SQLUtil;
import com.ixrevo.dev.tips.DeveloperTip;
import com.ixrevo.dev.tips.DeveloperTips;
import com.ixrevo.framework.config.DevConfig;
import com.ixrevo.framework.config.Domains;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;
import com.ixrevo.view.element.ElementComponent;
import com.ixrevo.view.enumeration.EnumerationUtil;
import com.ixrevo.view.tree.TreeUtil;
import com.ixrevo.view.unit.UnitComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnitUI implements UnitInterceptor {
    private static final Logger log = LoggerFactory.getLogger(UnitUI.class);
    public static final String KEY = "com.ixrevo.dev.unit.UnitUI.unitid";
    private static final String SQL_UNIT = "select * from UNIT where u=?";
    private static final String SQL_ELEMENT = "select * from ELEMENT where u=? order by b,o";
    /**
     * Excludes the unit itself and type-7 units; SQL_PARENT_ADD only excludes type 7 because a
     * unit being added has no id yet.
     */
    private static final String SQL_PARENT = "select u as value ,ti as name,pid from UNIT where c!=7 and u!=? order by u";
    private static final String SQL_PARENT_ADD = "select u as value ,ti as name,pid from UNIT where c!=7 order by u";

    public String intercept(ActionContext ac, Unit unit) throws Exception {
        String domain = ConsoleDomainUtil.getDomain(ac);
        DB db = DBHelper.getDomainDB(domain);

        String source = ac.getRequestParameter("src");
        // A non-empty src parameter switches to copy mode, where the source unit's id replaces the
        // remembered one.
        boolean copy = !Checker.isEmpty(source);
        String unitId = copy ? source : getUnitId(ac);
        String unitShowMode = unit.getShowMode();
        Unit u = (Unit) unit.getElement("unit").getObject();
        UnitComponent e = (UnitComponent) unit.getElement("element").getObject();
        e.setRowsVisible(false);

        // Fills the pid choice list; the result may be null when the lookup fails.
        u.getElement("pid").setObject(getParentUnitEnumeration(db,unitId, unitShowMode));//parent unit
        if (!copy && "a".equals(unitShowMode)) {
            //set gid and pid default value.
            String groupId = ac.getRequestParameter("groupid");
            u.getElement("gid").setDefaultValue(groupId);
            String parentUnitId = ac.getRequestParameter("parentid");
            u.getElement("pid").setDefaultValue(parentUnitId);
        } else {//view or edit
            // Data is loaded only when none is attached yet; the same unitData list is given to
            // both unit and u.
            if (unit.getData() == null) {//load src and copy...
                MapList unitData = db.query(SQL_UNIT, unitId, 2);
                unit.setData(unitData);
                u.setData(unitData);

                MapList elementData = db.query(SQL_ELEMENT, unitId, 2);
                e.setData(elementData);
                if (copy) {//copy source
                    // Clearing u leaves the copy without an id so it is stored as a new unit, and
                    // y is set to "0", which setTips reads as unpublished.
                    unitData.put(0, "u", "");
                    unitData.put(0, "l", "0");
                    unitData.put(0, "y", "0");
                }
            }
        }
        // A missing c parameter yields -1, which is treated as the copy case: the type is then
        // read from the first data row, defaulting to 1, or set to 1 with a warning when there is
        // no data.
        int unitType = ac.getRequestParameterInt("c", -1);//copy unit, user not choice unit type.
        if (unitType < 0) {//copy
            MapList data = unit.getData();
            if (!Checker.isEmpty(data)) {
                unitType = data.getRow(0).getInt("c", 1);
            } else {
                log.warn("could not set uc, FormUnit was used.");
                unitType = 1;
            }
        } else {
            // An explicit type becomes the default of the c field so a new unit is saved with it.
            unit.getElement("c").setDefaultValue(Integer.toString(unitType));
        }
        filterElements(unitType, unit, u, e);
        MapList data = unit.getData();
        // Guarantees row 0 carries the domain, creating a data list when the unit has none.
        if (data != null) {
            data.put(0, "domain", domain);
        } else {
            data = new MapList();
            data.put(0, "domain", domain);
            unit.setData(data);
        }
        if (!DevConfig.isSupportColumnBasedLang()) {
            unit.removeElement("tablelang");
        }
        LockUtil.setElements(ac, u, new Object[][]{{unit, "import", "save", "tablelang"}});
        // Tips are only shown in edit mode "e".
        if ("e".equals(unitShowMode)) {
            setTips(unit);
        }
        if (!Domains.isCMSEnabled()) {
            u.removeElement("v10");
        }
        return unit.write(ac);
    }

    /**
     * Reads the first data row; it adds a tip when pp is "1" but au is not "1" (accessible units
     * should normally need authorization) and another when y is not "1" (the unit is unpublished).
     */
    private void setTips(Unit unit) {
        Row row = unit.getData().getRow(0);
        DeveloperTips dt = new DeveloperTips();
        if ("1".equals(row.get("pp")) && !"1".equals(row.get("au"))) {
            dt.addTip(DeveloperTip.INFO, "需要授权", "可访问的单元一般应当设为需要授权，否则，未登录系统时也能访问");
        }
        if (!"1".equals(row.get("y"))) {
            dt.addTip(DeveloperTip.INFO, "发布", "当前单元未发布");
        }
        dt.setTips(unit);
    }

    public static String getUnitId(ActionContext ac) {
        // Resolves uid through getRequest2Session with KEY as the session key and null as the
        // default.
        return ActionContextHelper.getRequest2Session(ac, "uid", KEY, null);
    }

    /**
     * In add mode lists every non-type-7 unit; otherwise the list comes from
     * TreeUtil.filterParentId against the current unit id using the pid column. A blank row is
     * always put first so the parent can be left empty, and any exception is logged and returns
     * null.
     */
    private MapList getParentUnitEnumeration(DB db, String unitId, String showMode) {
        try {
            MapList list;

            if ("a".equals(showMode)) {
                list = db.query(SQL_PARENT_ADD);
                SQLUtil.resetEnumName(list);
            } else {
                list = TreeUtil.filterParentId(db, SQL_PARENT, unitId, "pid", 2);
                SQLUtil.resetEnumName(list);
            }
            if (Checker.isEmpty(list)) {
                list = new MapList();
            }
            list.insertRow(0, EnumerationUtil.getBlankRow());
            return list;
        } catch (Exception e) {
            log.error("create Unit Enumeration failed:" + e);
            return null;
        }
    }

    /**
     * Types 1, 2 and 3 each drop fields that do not apply; any other type leaves all fields in
     * place.
     */
    private void filterElements(int unitType, Unit unit, Unit u, Unit e) {
        switch (unitType) {
            case 1:// form
                u.removeGroup("l");//list
                e.removeElement("ls");//show model
                e.removeElement("qm");//query model
                e.getElement("n").setTdColSpan(3);//edit model
                break;
            case 2: // xml
                // For type 2 the layout and image fields of the outer unit are hidden rather than
                // removed.
                unit.getElement("la").setShowMode(ElementComponent.HIDDEN);//layout
                unit.getElement("g").setShowMode(ElementComponent.HIDDEN); //image
                u.removeElement("x");
                u.removeElement("ma");//map list
                e.removeElement("qm");
                break;
            case 3: // text
                u.removeGroup("l");//list
                u.removeElement("x");//sxl
                u.removeElement("t");//list rows
                u.removeElement("d");//data view
                u.removeElement("dm");
                u.removeElement("dpid");
                u.removeElement("de");
                u.removeElement("i11");//向导
                u.removeElement("ms");//member info
                u.removeElement("ma");//map list

                // pp spans three cells here.
                u.getElement("pp").setTdColSpan(3);
                Element unitEditShowMode = u.getElement("me");//edit model
                // The edit-model field stays on the form but is hidden and its suffix cleared.
                unitEditShowMode.setShowMode(ElementComponent.HIDDEN);
                unitEditShowMode.setSuffix(null);

                u.removeElement("r");//refresh time
                u.removeElement("i3");//list classname
                u.removeElement("i14");//layout classname
                u.removeElement("v22");//update sql
                u.removeElement("rc");
                u.removeElement("v7");
                u.removeElement("ais");

                e.removeElement("ls");//list show model
                e.removeElement("ma");//map list
                e.removeElement("ms");//member info
                Element elementEditShowMode = e.getElement("me");//edit model
                // The element list's edit-model field is narrowed to one cell and given the s2
                // style.
                elementEditShowMode.setTdColSpan(1);
                elementEditShowMode.setCss("s2");
                break;
        }
    }


}
