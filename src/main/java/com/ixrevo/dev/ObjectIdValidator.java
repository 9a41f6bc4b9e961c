package com.ixrevo.dev;

/**
 * Ids of components: a letter, then letters, digits, "_" or "."; at most 64 characters.
 */
public class ObjectIdValidator
{
	public static boolean valid(String id)
	{
		return id != null && id.length() <= 64 && id.matches("[a-zA-Z][a-zA-Z0-9_.]*");
	}
}
