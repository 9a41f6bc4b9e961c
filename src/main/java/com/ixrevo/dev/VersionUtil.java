/*
 * When DevConfig enables automatic versioning, saves a single object id as an OBJECT-mode version
 * under the request's ETL batch id. Otherwise it returns without touching the Version.
 */
package com.ixrevo.dev;

import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.version.OutputMode;
import com.ixrevo.dev.version.Version;
import com.ixrevo.etl.ETLUtil;
import com.ixrevo.framework.config.DevConfig;

import java.util.ArrayList;
import java.util.List;

public class VersionUtil
{
	public static void saveVersion(ActionContext ac, Version version, String domain, String id) throws Exception
	{
		if (!DevConfig.isAutoSaveVersion())
			return;

		List<String> ids = new ArrayList<String>();

		ids.add(id);

		String batchId = ETLUtil.getBatchId(ac);
		
		version.save(OutputMode.OBJECT, domain, batchId, ids);
	}

}
