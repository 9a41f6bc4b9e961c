package com.ixrevo;

/**
 * The user of a session.
 */
public class User
{
	private final String loginName;


	public User(String loginName)
	{
		this.loginName = loginName;
	}


	public String getLoginName()
	{
		return loginName;
	}
}
