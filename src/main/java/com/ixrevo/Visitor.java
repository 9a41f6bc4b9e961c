package com.ixrevo;

/**
 * Who sends a request.
 */
public class Visitor
{
	private final User user;


	public Visitor(User user)
	{
		this.user = user;
	}


	public User getUser()
	{
		return user;
	}
}
