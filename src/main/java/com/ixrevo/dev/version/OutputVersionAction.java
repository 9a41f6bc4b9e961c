/*
 * Exports the objects checked in the tree. The ids, output mode and component type from the
 * request pick a Version, which writes the files for the current domain under a batch id from
 * ETLUtil. If nothing is checked, it shows a notice and exports nothing; on failure, it marks the
 * result unsuccessful, adds an error message and rethrows.
 */
package com.ixrevo.dev.version;

import com.ixrevo.LangUtil;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionResult;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.etl.ETLUtil;
import com.ixrevo.support.Action;
import com.ixrevo.util.Checker;

import java.util.ArrayList;
import java.util.List;

public class OutputVersionAction implements Action{
	public OutputVersionAction(){}

	public ActionContext execute(ActionContext ac) throws Exception{
		ActionResult result=ac.getActionResult();

		List ids=getIds(ac);
		if(Checker.isEmpty(ids)){
			result.addSuccessMessage(LangUtil.get(ac,"dev","output.unselected"));
			return ac;
		}

		// The defaults are the BATCH layout and type 2, which matches the OutputUI default.
		int outputMode=ac.getRequestParameterInt("output.outputmode",OutputMode.BATCH);
		int type=ac.getRequestParameterInt("output.type",2);
		String domain=ConsoleDomainUtil.getDomain(ac);
		String batchId=ETLUtil.getBatchId(ac);

		try{
			// A type with no case in VersionFactory yields null, so the save call fails and is
			// reported through the catch.
			Version version=VersionFactory.getVersion(type);
			version.save(outputMode,domain,batchId,ids);

			String[] params={Integer.toString(ids.size()),batchId};
			result.addSuccessMessage(LangUtil.get(ac,"dev","output.1",params));
		}catch(Exception e){
			result.setSuccessful(false);
			result.addErrorMessage(LangUtil.get(ac,"dev","output.0"));

			throw e;
		}

		return ac;
	}

	public List getIds(ActionContext ac){
		String[] checks=ac.getRequestParameters("_treecheck");
		if(Checker.isEmpty(checks)) return null;

		List ids=new ArrayList();
		for(int i=0;i<checks.length;i++){
			// The - value belongs to the tree root set by ObjectTreeFactory, not to an object.
			if("-".equals(checks[i])) continue;
			// drop the 4-character prefix of the check value
			ids.add(checks[i].substring(4));
		}

		return ids;
	}
}
