/*
 * Maps the component type codes of the output page to a new Version on each call. Codes 1 to 7, 21
 * and 22 are handled, and any other code gives null.
 */
package com.ixrevo.dev.version;

public class VersionFactory{
	public static Version getVersion(int type){
		switch(type){
			case 1:return new TableVersion();
			case 2:return new UnitVersion();
			case 3:return new EnumerationVersion();
			case 4:return new TreeVersion();
			case 5:return new ChartVersion();
			case 6:return new DataPrivilegeVersion();
			case 7:return new IncrementorVersion();
			case 21:return new ScheduleVersion();
			case 22:return new FlowVersion();
			default:return null;
		}
	}
}
