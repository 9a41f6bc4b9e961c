package com.ixrevo.dev.dataprivilege;

/**
 * 导入二次开发域数据权限动作
 *
 */
public class InputDataPrivilegeAction
{
}
