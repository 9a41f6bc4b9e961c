package com.ixrevo.user;

import com.ixrevo.User;

/**
 * A user that global.xml names under managers: may unlock what others locked.
 */
public class ProjectManager extends User
{
	public ProjectManager(String loginName)
	{
		super(loginName);
	}
}
