/*
 * Moves plain captions into LANG and replaces them with "$L{domain:key}" references: unit titles,
 * element names, enum item names and tree node names each get a LANG row keyed by unit id,
 * unit.eid, enum.parent.item or tree.parent.item. A source column is updated only when createLang
 * really inserted its row. The LANG ids are loaded once into langs, which createLang reads, so
 * doAction must load them before the first createLang call. Last, the language, unit, enumeration
 * and tree caches are cleared so the new references are read.
 */
package com.ixrevo.dev.lang;

import com.ixrevo.LangUtil;
import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.dev.DomainAction;
import com.ixrevo.jdbc.DB;
import com.ixrevo.util.Checker;
import com.ixrevo.view.enumeration.EnumerationCache;
import com.ixrevo.view.tree.TreeCache;
import com.ixrevo.view.unit.UnitCache;

public class CreateLangAction extends DomainAction {

	private static final String	LANG		= "select id from LANG";

	private static final String	INSERT		= "insert into LANG (id,v00) values (?,?)";

	private static final int[]	TYPES		= new int[] { 2, 2 };

	private static final String	UNIT		= "select u, ti from UNIT where st=1";

	private static final String	UNIT_UPDATE	= "update UNIT set ti=? where u=?";

	private static final int[]	UNIT_UPDATE_TYPES	= new int[] { 2, 2 };

	private static final String	ELEMENT		= "select eid, u, n from ELEMENT where c!=2 and c!=80 and c!=85 and c!=87 and s=1";

	private static final String	ELEMENT_UPDATE	= "update ELEMENT set n=? where u=? and eid=?";

	private static final int[]	ELEMENT_UPDATE_TYPES	= new int[] { 2, 2, 2 };

	private static final String	ENUM		= "select enumid,id, name from ENUM";

	private static final String	ENUM_UPDATE	= "update ENUM set name=? where enumid=? and id=?";

	private static final int[]	ENUM_UPDATE_TYPES	= new int[] { 2, 2, 12 };

	private static final String	TREE		= "select tid,id, n from TREE";

	private static final String	TREE_UPDATE	= "update TREE set n=? where tid=? and id=?";

	private static final int[]	TREE_UPDATE_TYPES	= new int[] { 2, 2, 2 };

	/**
	 * Snapshot of LANG ids taken at the start of doAction; createLang's existence check reads only
	 * this snapshot, not rows inserted during the run.
	 */
	private MapList					langs;

	/**
	 * Set on every run and used to build each "$L{domain:key}" reference.
	 */
	private String					domain;


	public void doAction(DB db, ActionContext ac) throws Exception {
		domain = ConsoleDomainUtil.getDomain(ac);
		langs = db.query(LANG);

		String unitId, title;
		MapList list = db.query(UNIT);
		Row row;
		for (int i = 0; i < list.size(); i++) {
			row = list.getRow(i);
			// unit:
			unitId = row.get("u");
			title = row.get("ti");
			if (createLang(db, unitId, title)) {
				// Example: unit "u1" in domain "d" with title "Orders" gets LANG row u1/Orders,
				// and its title becomes "$L{d:u1}".
				db.execute(UNIT_UPDATE, new String[] { "$L{" + domain + ":" + unitId + "}", unitId }, UNIT_UPDATE_TYPES);
			}
		}
		// element
		String eid, id;
		list = db.query(ELEMENT);
		for (int i = 0; i < list.size(); i++) {
			row = list.getRow(i);

			unitId = row.get("u");
			// element:
			eid = row.get("eid");
			// Element keys join unit and element id, e.g. unit "u1" element "name" gives
			// "u1.name".
			id = unitId + "." + eid;
			title = row.get("n");
			if (createLang(db, id, title)) {
				db.execute(ELEMENT_UPDATE, new String[] { "$L{" + domain + ":" + id + "}", unitId, eid }, ELEMENT_UPDATE_TYPES);
			}
		}
		// enum
		String parentId, itemId;
		list = db.query(ENUM);
		for (int i = 0; i < list.size(); i++) {
			row = list.getRow(i);

			parentId = row.get("enumid");
			// item:
			itemId = row.get("id");
			// Enum keys are prefixed, e.g. enum "e" item "3" gives "enum.e.3", keeping them apart
			// from unit and tree keys.
			id = "enum." + parentId + "." + itemId;
			title = row.get("name");
			if (createLang(db, id, title)) {
				db.execute(ENUM_UPDATE, new String[] { "$L{" + domain + ":" + id + "}", parentId, itemId }, ENUM_UPDATE_TYPES);
			}
		}
		// tree
		list = db.query(TREE);
		for (int i = 0; i < list.size(); i++) {
			row = list.getRow(i);

			parentId = row.get("tid");
			// item:
			itemId = row.get("id");
			id = "tree." + parentId + "." + itemId;
			title = row.get("n");
			if (createLang(db, id, title)) {
				db.execute(TREE_UPDATE, new String[] { "$L{" + domain + ":" + id + "}", parentId, itemId }, TREE_UPDATE_TYPES);
			}
		}

		// clear jvm cache:
		LangUtil.clear();
		UnitCache.clearAll(domain);
		EnumerationCache.clearAll(domain);
		TreeCache.clearAll(domain);
	}

	private boolean createLang(DB db, String id, String name) throws Exception {
		// Skips empty names, keys already in langs, names containing $, <, >, ' or a space, and
		// names Checker.isDecimal accepts. A title already converted to "$L{...}" holds "$", so a
		// second run leaves it as is.
		if (!Checker.isEmpty(name) && langs.findRowIndex("id", id) < 0
				&& (name.indexOf("$") < 0 && name.indexOf("<") < 0 && name.indexOf(">") < 0 && name.indexOf("'") < 0 && name.indexOf(" ") < 0)
				&& !Checker.isDecimal(name)) {
			db.execute(INSERT, new String[] { id, name }, TYPES);
			return true;
		} else {
			return false;
		}
	}

}
