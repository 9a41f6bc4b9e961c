/*
 * Named integer codes for the wizard's buttons and links; the values are not contiguous: BACK is
 * 0, SAVE is 9, and SCAN and EDIT sit above 10000.
 */
package com.ixrevo.dev.wizard;

public class ButtonOrder {
    public static final int CLEAR = 1;
    public static final int QUERY = 2;
    public static final int ADD = 3;
    public static final int REMOVE = 4;
    public static final int NEW = 5;
    public static final int DELETE = 6;

    public static final int BACK = 0;

    public static final int SAVE = 9;

    public static final int SCAN = 10001;
    public static final int EDIT = 10002;
}
