/*
 * Checks the new element id entered on one row of the join-elements form. It returns null when the
 * id is acceptable and a localized message otherwise. Rows whose _s_elements flag is not "1"
 * always pass. Empty ids get the not-null message. Any other id is rejected if the target unit
 * from JoinElementsUI already has an ELEMENT row with that eid in the console domain.
 */
package com.ixrevo.dev.unit;

import com.ixrevo.LangUtil;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.Validator;
import com.ixrevo.util.Checker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * check element id used
 * 
 */
public class JoinElementIdValidator implements Validator {

    private static final Logger log = LoggerFactory.getLogger(JoinElementIdValidator.class);

    private static final String SQL = "select eid from ELEMENT where u=? and eid=? ";


    public String validate(ActionContext ac, String id, String expression, int row) {
        if (!"1".equals(ac.getRequestParameter(row, "_s_elements"))) {
            return null;
        }
        if (Checker.isEmpty(id)) {
            return LangUtil.get(ac, "adm", "validation.notnull");
        }
        String domain = ConsoleDomainUtil.getDomain(ac);
        // Read from the thread's action context through JoinElementsUI, not from this call's
        // arguments.
        String unitId = JoinElementsUI.getTargetUnitId();
        // With no domain or target unit there is nothing to compare against, so the id passes.
        if (Checker.isEmpty(domain) || Checker.isEmpty(unitId)) {
            return null;
        }
        try {
            DB db = DBHelper.getDomainDB(domain);
            if (Checker.isEmpty(db.query(SQL, new String[] { unitId, id }, new int[] { 2, 2 }))) {
                return null;
            }
            return LangUtil.get(ac, "dev", "import.element_id_used");
        } catch (Exception e) {
            log.debug("validate failed:", e);
            return null;
        }
    }

    /**
     * The from/to form of validation does no checking and always passes.
     */
    public String validate(ActionContext ac, String from, String to, String expression) {
        return null;
    }

}
