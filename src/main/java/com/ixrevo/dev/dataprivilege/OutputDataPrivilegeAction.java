package com.ixrevo.dev.dataprivilege;

/**
* 导出数据权限动作
*
*/
public class OutputDataPrivilegeAction
{
}
