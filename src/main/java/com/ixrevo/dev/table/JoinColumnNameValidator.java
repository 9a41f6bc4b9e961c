/*
 * Validates the new name of each ticked row in the join-columns form. Unticked rows pass, an empty
 * name is rejected, and a name already present in C for JoinColumnsUI's target table is rejected.
 * If the domain or target table is empty, or the lookup throws (logged at debug level), the value
 * passes. The from/to form of validate always passes.
 */
package com.ixrevo.dev.table;

import com.ixrevo.LangUtil;
import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.Validator;
import com.ixrevo.util.Checker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JoinColumnNameValidator implements Validator {
	private static final Logger log = LoggerFactory
			.getLogger(JoinColumnNameValidator.class);
	
	private static final String SQL = "select c from C where t=? " +
			" and c=? ";
	
	public String validate(ActionContext ac, String value, String expression,
			int rowIndex) {
		// rowIndex reads the _s_columns tick from the same form row as the value being checked.
		boolean unchecked = !"1".equals(ac.getRequestParameter(rowIndex,
				"_s_columns"));
		if (unchecked) {
			return null;
		}
		if (Checker.isEmpty(value)) {
			return LangUtil.get(ac, "adm", "validation.notnull");
		}
		String domain = ConsoleDomainUtil.getDomain(ac);
		String targetTableName = JoinColumnsUI.getTargetTableName();
		if (Checker.isEmpty(domain) || Checker.isEmpty(targetTableName)) {
			return null;
		}
		try {
			DB db = DBHelper.getDomainDB(domain);
			
			// Both parameters are bound with type code 2, and any returned row means the target
			// table already has that column name.
			MapList list = db.query(SQL,new String[]{targetTableName,value},new int[]{2,2});
			if(Checker.isEmpty(list)){
				return null;
			}else{
				return LangUtil.get(ac, "dev", "import.column_name_used");
			}
		} catch (Exception e) {
			log.debug("validate failed:", e);
			return null;
		}
	}

	public String validate(ActionContext ac, String from, String to,
			String expression) {
		return null;
	}

}
