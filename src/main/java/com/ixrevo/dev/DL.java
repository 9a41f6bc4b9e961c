/*
 * Message keys of the "dev" language domain, looked up as LangUtil.get(ac, DL.DOMAIN, key), as
 * DomainAction and ObjectChecker do. A ".1" suffix marks the success message and ".0" the failure
 * message of the same operation, e.g. "action.save.1" and "action.save.0". The values are lookup
 * keys, so editing one changes which message is found.
 */
package com.ixrevo.dev;

public class DL
{
	/**
	 * This is the same domain prefix that BeanEnumerationHelper writes into its "$L{dev:...}"
	 * labels.
	 */
	public static final String DOMAIN = "dev";

	public static final String LOGIN_FAILED = "login.failed";

	/**
	 * The toolbar keys share the "toolbar." prefix; the flow and link groups below follow the same
	 * dotted grouping.
	 */
	public static final String TOOLBAR_CLEAR = "toolbar.clear";

	public static final String TOOLBAR_QUERY = "toolbar.query";

	public static final String TOOLBAR_SAVE = "toolbar.save";

	public static final String TOOLBAR_BACK = "toolbar.back";

	public static final String TOOLBAR_NEW = "toolbar.new";

	public static final String TOOLBAR_ADD = "toolbar.add";

	public static final String TOOLBAR_REMOVE = "toolbar.remove";

	public static final String TOOLBAR_DELETE = "toolbar.delete";

	public static final String TOOLBAR_AJAX = "toolbar.ajax";

	public static final String TOOLBAR_EXCEL = "toolbar.excel";

	public static final String TOOLBAR_PDF = "toolbar.pdf";

	public static final String FLOW_STOP = "flow.stop";

	public static final String FLOW_NEXT = "flow.next";

	public static final String FLOW_BACKWARD = "flow.backward";

	public static final String FLOW_KILL = "flow.kill";

	public static final String FLOW_FORWARD = "flow.forward";

	public static final String LINK_SCAN = "link.scan";

	public static final String LINK_EDIT = "link.edit";

	public static final String ACTION_SAVE_SUCCESSFUL = "action.save.1";

	public static final String ACTION_SAVE_FAILED = "action.save.0";

	public static final String ACTION_DELETE_SUCCESSFUL = "action.delete.1";

	public static final String ACTION_DELETE_FAILED = "action.delete.0";

	/**
	 * DomainAction.getDB reports this key when the session holds no domain.
	 */
	public static final String TIMEOUT = "action.timeout";

	/**
	 * INPUT_RESULT has no output counterpart, while both the input and output groups have an
	 * ".unselected" key.
	 */
	public static final String INPUT_UNSELECTED = "input.unselected";

	public static final String INPUT_SUCCESSFUL = "input.1";

	public static final String INPUT_FAILED = "input.0";

	public static final String INPUT_RESULT = "input.result";

	public static final String OUTPUT_UNSELECTED = "output.unselected";

	public static final String OUTPUT_SUCCESSFUL = "output.1";

	public static final String OUTPUT_FAILED = "output.0";

	/**
	 * Table create, input and output keys use the same ".1" and ".0" success and failure pairing.
	 */
	public static final String TABLE_CREATE_SUCCESSFUL = "table.create.1";

	public static final String TABLE_CREATE_FAILED = "table.create.0";

	public static final String TABLE_INPUT_SUCCESSFUL = "table.input.1";

	public static final String TABLE_INPUT_FAILED = "table.input.0";

	public static final String TABLE_OUTPUT_SUCCESSFUL = "table.output.1";

	public static final String TABLE_OUTPUT_FAILED = "table.output.0";

	/**
	 * Uses an underscore inside the key rather than a dot before the ".1" or ".0" suffix.
	 */
	public static final String CREATE_TITLE_SUCCESSFUL = "create_title.1";

	public static final String CREATE_TITLE_FAILED = "create_title.0";

	/**
	 * Validation keys share the "v." prefix; the keywords key extends the element id key with
	 * ".keywords".
	 */
	public static final String VALIDATION_INVALID_OBJECT_ID = "v.object_id";

	public static final String VALIDATION_INVALID_INCREMENTOR_ID = "v.incrementor_id";

	public static final String VALIDATION_INVALID_ELEMENT_ID = "v.element_id";

	public static final String VALIDATION_ELEMENT_ID_KEYWORDS = "v.element_id.keywords";

	public static final String VALIDATION_INVALID_TABLE = "v.tablename";

	public static final String VALIDATION_INVALID_LANG_CODE = "v.langcode";

	public static final String VALIDATION_INVALID_LANG_MAPPING = "v.langmapping";

	/**
	 * ObjectChecker reports this key when the loaded list is empty.
	 */
	public static final String OBJECT_NOT_FOUND = "object_not_found";

	/**
	 * ObjectChecker reports this key when the lock column of the first row is "1".
	 */
	public static final String OBJECT_LOCK = "object_locked";

	/**
	 * Import keys pair a "used" conflict message with a ".1" success message for elements and for
	 * columns.
	 */
	public static final String IMPORT_ELEMENT_ID_USED = "import.element_id_used";

	public static final String IMPORT_ELEMENT_SUCCESSFUL = "import.element.1";

	public static final String IMPORT_COLUMN_NAME_USED = "import.column_name_used";

	public static final String IMPORT_COLUMN_SUCCESSFUL = "import.column.1";

	/**
	 * Wizard keys all sit under the "wizard." prefix.
	 */
	public static final String WIZARD_INVALID_LINKED_FIELDS = "wizard.invalid_linked_fields";

	public static final String WIZARD_UNITID_EXISTENT = "wizard.unitid_existent";

	public static final String WIZARD_UNITID_DUPLICATE = "wizard.unitid_duplicate";

	public static final String WIZARD_INVALID_TABLE = "wizard.invalid_table";

	public static final String WIZARD_COLUMN_NOTFOUND = "wizard.column_notfound";

	/********************** 类型定义 *******************************/

	public static final String BASIC_COMPONENT = "c.bc";

	/**
	 * The component category keys use the "c." prefix.
	 */
	public static final String COMBO_COMPONENT = "c.cc";

	public static final String ADVANCED_COMPONENT = "c.ac";

	public static final String CONTROL = "c.pc";
}
