package com.ixrevo.dev;

/**
 * 开发权限
 */
public class DevPrivilegeHelper
{
}
