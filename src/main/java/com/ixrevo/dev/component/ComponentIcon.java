package com.ixrevo.dev.component;

/**
 * 组件树图标
 */
public class ComponentIcon {

	//图标后缀
	public static final String SUFFIX = ".png";
	//表图标
	public static final String TABLE = "table" + SUFFIX;
	//统计图图标
	public static final String CHART = "jfc" + SUFFIX;
	//框架集图标
	public static final String FRAMESET = "frameset";
	//单元型界面图标
	public static final String UNIT = "unit";
	//界面包装器图标
	public static final String WRAPPER = "wrap";
	//树型界面图标
	public static final String TREE = "tree";
	//枚举图标
	public static final String ENUMERATION = "enum";
}
