/*
 * Maps a numeric suite id to a new Suite instance: 11 to 17 give the one-table suites, and 21 to
 * 23 the two-table suites.
 */
package com.ixrevo.dev.wizard;

public class SuiteFactory {
	protected static final String DEFAULT = "11";

	public static Suite getSuite(String suiteId) {
		// parseInt throws NumberFormatException for a null or non-numeric id, and any other
		// number, such as 18, reaches the default and throws UnsupportedOperationException.
		switch(Integer.parseInt(suiteId)){
		case 11:
			return new OneTableSuite1();
		case 12:
			return new OneTableSuite2();
		case 13:
			return new OneTableSuite3();
		case 14:
			return new OneTableSuite4();
		case 15:
			return new OneTableSuite5();
		case 16:
			return new OneTableSuite6();
		case 17:
			return new OneTableSuite7();
		case 21:
			return new TwoTableSuite1();
		case 22:
			return new TwoTableSuite2();
		case 23:
			return new TwoTableSuite3();
		default:
			throw new UnsupportedOperationException("Unsupported suite: "+suiteId);
		}
	}
}
