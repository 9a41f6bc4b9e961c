/*
 * Writes each requested object to files under the version root. Subclasses supply parallel arrays
 * of tables and queries plus a type name. save runs every query once per id with the id bound, and
 * hands each result to an Extractor. The path prefix it passes is built from the output mode,
 * domain, batch id, type name and id.
 */
package com.ixrevo.dev.version;

import com.ixrevo.Path;
import com.ixrevo.etl.Extractor;
import com.ixrevo.jdbc.QueryParameters;
import com.ixrevo.jdbc.impl.DBImplementor;
import com.ixrevo.jdbc.util.DBHelper;

import java.util.List;

public abstract class Version{
	private static final String BATCH_PATH="batch/";

	public Version(){}

	protected abstract String[] getTables();
	protected abstract String[] getSqls();
	protected abstract String getTypeName();

	public void save(int outputMode,String domain,String batchId,List<String> ids) throws Exception{
		DBImplementor db=DBHelper.getDomainDB(domain);

		String[] tables=getTables();
		String[] sqls=getSqls();

		for(int i=0;i<ids.size();i++){
			String id=ids.get(i);
			// One parameter set per id serves all of the object's queries, because each subclass
			// query binds only the id.
			QueryParameters qp=getQueryParameters(id);

			for(int j=0;j<tables.length;j++){
				// files are numbered only when an object spans several tables
				int objectIndex=tables.length>1?j+1:0;
				String pathPrefix=getPathPrefix(outputMode,domain,batchId,id,objectIndex);

				new Extractor().extract(db,sqls[j],qp,pathPrefix,tables[j]);
			}
		}
	}
	
	/**
	 * Always returns true; the arguments are not read.
	 */
	public boolean check(String domain,String id,String url) throws Exception{
		return true;
	}

	private QueryParameters getQueryParameters(String id){
		QueryParameters qp=new QueryParameters();
		qp.setValues(new String[]{id});
		qp.setTypes(new int[]{2});
		return qp;
	}

	private String getPathPrefix(int outputMode,String domain,String batchId,String id,int objectIndex){
		StringBuffer path=new StringBuffer(Path.getVersionPath());

		// Example with version root /v/, domain d, batch b1, type unit, id u1 and index 1: BATCH
		// gives /v/batch/b1.d.unit/d.unit.u1.1.b1. and any other mode gives
		// /v/d/unit/u1/b1/d.unit.u1.1.b1. An index of 0 drops the 1. part.
		if(outputMode==OutputMode.BATCH){
			path.append(BATCH_PATH).append(batchId).append(".").append(domain).append(".").append(getTypeName()).append("/");
		}else{
			path.append(domain).append("/").append(getTypeName()).append("/").append(id).append("/").append(batchId).append("/");
		}

		path.append(domain).append(".").append(getTypeName()).append(".").append(id).append(".");
		if(objectIndex>0) path.append(objectIndex).append(".");
		path.append(batchId).append(".");

		return path.toString();
	}
}
