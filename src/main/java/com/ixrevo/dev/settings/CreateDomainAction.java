/*
 * Creates a new domain directory from the dev domain's template and registers it in global.xml.
 * The lowercased name is checked first. Then the template is copied, its xxx database files are
 * renamed after the domain, xxx in datasource.xml is replaced by the escaped name, and a domain
 * element is added before the closing domains tag. Any failure marks the result unsuccessful and
 * deletes the copied directory.
 */
package com.ixrevo.dev.settings;

import com.ixrevo.Path;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionResult;
import com.ixrevo.support.Action;
import com.ixrevo.util.FileUtil;
import com.ixrevo.util.StringUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateDomainAction implements Action {
	
	private static final Logger log = LoggerFactory.getLogger(CreateDomainAction.class);
	
	private static final String TEMPLATE = Path.getDomainPath("dev") + "/domain";
	private static final String GLOBAL = Path.getHomePath() + "/global.xml";
	
	public ActionContext execute(ActionContext ac) throws Exception {
		String domain = ac.getRequestParameter("domain.domain").toLowerCase();
		String target = Path.getDomainRootPath() + domain;
		
		File destDir = new File(target);
		// Canonical paths resolve ".." and links, so only a name whose directory sits directly
		// under the domain root passes; "../x" or "a/b" gives a different parent and is rejected.
		File rootDir = new File(Path.getDomainRootPath()).getCanonicalFile();
		if (!rootDir.equals(destDir.getCanonicalFile().getParentFile())) {
			ActionResult ar = ac.getActionResult();
			ar.setSuccessful(false);
			ar.addErrorMessage("创建域失败：域名称无效！");
			return ac;
		}
		if (destDir.exists()) {
			ActionResult ar = ac.getActionResult();
			ar.setSuccessful(false);
			ar.addErrorMessage("创建域失败：指定域已存在！");
			return ac;
		}
		
		try {
			// 复制模板目录
			File srcDir = new File(TEMPLATE);
			FileUtil.copyDirectory(srcDir, destDir);
			
			// 重命名配置文件
			FileUtil.rename(target + "/database/xxx.properties", target + "/database/" + domain + ".properties");
			FileUtil.rename(target + "/database/xxx.script", target + "/database/" + domain + ".script");
			
			// 数据源配置文件
			String content = FileUtil.read(target + "/datasource.xml");
			content = StringUtil.replace(content, "xxx", escapeXml(domain));
			FileUtil.saveTextFile(content, new File(target + "/datasource.xml"));
			
			// 全局配置
			content = FileUtil.readUTF8(GLOBAL);
			// The new entry goes just before the closing tag, so "crm" adds <domain>crm</domain>
			// as the last domain.
			content = StringUtil.replace(content, "</domains>", 
					"\t<domain>" + escapeXml(domain) + "</domain>\n  </domains>");
			FileUtil.saveTextFileUTF8(content, new File(GLOBAL));
		} catch (Exception e) {
			ac.getActionResult().setSuccessful(false);
			log.error("create domain failed! ", e);
			// The half-created directory goes, so that the same name can be created again.
			if (destDir.exists()) {
				try (Stream<java.nio.file.Path> files = Files.walk(destDir.toPath())) {
					// Reverse order visits each file before its parent directory, so directories
					// are empty when their turn comes.
					files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
				}
			}
		}
		
		return ac;
	}

	/**
	 * Ampersand goes first so the entities added later are not escaped again. For example, "a&b"
	 * becomes "a&amp;b".
	 */
	private static String escapeXml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

}
