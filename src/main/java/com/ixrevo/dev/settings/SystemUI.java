/*
 * Fills a system information screen with JVM system properties: Java and virtual machine versions
 * and vendors, Java home, class version, class path, library path, temporary directory, operating
 * system, user account, country, language, working directory, time zone and file encoding. Each
 * value goes into its matching element as custom content before the unit is written.
 */
package com.ixrevo.dev.settings;

import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.support.UnitInterceptor;

public class SystemUI implements UnitInterceptor {

	public String intercept(ActionContext ac, Unit unit) throws Exception {
		unit.getElement("javaversion").setCustom(System.getProperty("java.version"));
		unit.getElement("javavendor").setCustom(System.getProperty("java.vendor"));
		unit.getElement("javahome").setCustom(System.getProperty("java.home"));
		unit.getElement("jvmversion").setCustom(System.getProperty("java.vm.version"));
		unit.getElement("jvmvendor").setCustom(System.getProperty("java.vm.vendor"));
		unit.getElement("jvmname").setCustom(System.getProperty("java.vm.name"));
		unit.getElement("classversion").setCustom(System.getProperty("java.class.version"));
		unit.getElement("classpath").setCustom(System.getProperty("java.class.path"));
		String libraryPath = System.getProperty("java.library.path");
		// Each semicolon in the library path becomes an HTML line break, so a value like a;b shows
		// a and b on separate lines.
		libraryPath = libraryPath.replaceAll(";", "<BR>");
		unit.getElement("librarypath").setCustom(libraryPath);
		unit.getElement("tmpdir").setCustom(System.getProperty("java.io.tmpdir"));
		
		unit.getElement("osname").setCustom(System.getProperty("os.name"));
		unit.getElement("osversion").setCustom(System.getProperty("os.version"));
		unit.getElement("osarch").setCustom(System.getProperty("os.arch"));
		
		unit.getElement("username").setCustom(System.getProperty("user.name"));
		unit.getElement("usercountry").setCustom(System.getProperty("user.country"));
		unit.getElement("userlanguage").setCustom(System.getProperty("user.language"));
		unit.getElement("userdir").setCustom(System.getProperty("user.dir"));
		unit.getElement("usertimezone").setCustom(System.getProperty("user.timezone"));
		
		unit.getElement("fileencoding").setCustom(System.getProperty("file.encoding"));
		return unit.write(ac);
	}

}
