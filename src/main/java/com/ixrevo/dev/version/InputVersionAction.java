/*
 * Loads the rows stored under a folder of the version area into the domain database, then clears
 * the domain cache, reloads the mappings and clears language text. It reports the table, row count
 * and file name for each loaded file. On any failure, the result is marked unsuccessful with an
 * error message and the exception is passed on.
 */
package com.ixrevo.dev.version;

import com.ixrevo.LangUtil;
import com.ixrevo.Path;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionResult;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.dev.DomainAction;
import com.ixrevo.etl.LoadResult;
import com.ixrevo.etl.Loader;
import com.ixrevo.framework.config.Mappings;
import com.ixrevo.jdbc.DB;
import com.ixrevo.util.Checker;
import com.ixrevo.util.DomainCache;

import java.io.File;
import java.io.IOException;

public class InputVersionAction extends DomainAction{
	public InputVersionAction(){}

	public void doAction(DB db,ActionContext ac) throws Exception{
		ActionResult result=ac.getActionResult();

		String path=ac.getRequestParameter("input.path");

		try{
			// Only a given path is checked; a null path goes to Loader.load unchanged.
			if(path!=null&&!isInVersionPath(path)){
				throw new IllegalArgumentException("input.path: "+path);
			}
			LoadResult loadResult=Loader.load(db,path);
			// the loaded rows take effect at once: the runtime reads the domain's rows again
			String domain=ConsoleDomainUtil.getDomain(ac);
			DomainCache.clearDomain(domain);
			Mappings.reload(domain);
			LangUtil.clear();

			String[] fileNames=loadResult.getFileNames();
			if(!Checker.isEmpty(fileNames)){
				result.addSuccessMessage(LangUtil.get(ac,"dev","input.1"));

				String[] tableNames=loadResult.getTableNames();
				int[] counts=loadResult.getCounts();

				// The file, table and count arrays of the load result are read at the same index,
				// giving one message per file.
				for(int i=0;i<fileNames.length;i++){
					String[] params={tableNames[i],Integer.toString(counts[i]),fileNames[i]};
					result.addSuccessMessage(LangUtil.get(ac,"dev","input.result",params));
				}
			}else{
				result.addSuccessMessage(LangUtil.get(ac,"dev","input.unselected"));
			}
		}catch(Exception e){
			result.setSuccessful(false);
			result.addErrorMessage(LangUtil.get(ac,"dev","input.0"));
			
			throw e;
		}
	}

	/**
	 * Uses the same canonical parent walk as in InputUI.
	 */
	private static boolean isInVersionPath(String path) throws IOException{
		File base=new File(Path.getVersionPath()).getCanonicalFile();
		for(File f=new File(path).getCanonicalFile();f!=null;f=f.getParentFile()){
			if(f.equals(base)) return true;
		}
		return false;
	}
}
