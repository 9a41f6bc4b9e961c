/*
 * Export layout codes read by Version.getPathPrefix, choosing between a per-batch folder and a
 * per-object folder.
 */
package com.ixrevo.dev.version;

public class OutputMode{
	public static final int BATCH=1;
	public static final int OBJECT=2;

	public OutputMode(){}
}
