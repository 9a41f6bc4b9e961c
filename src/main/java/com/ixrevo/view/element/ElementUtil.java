/*
 * Helpers for element HTML: the dotted post name of a unit's field, and escaping of text for HTML
 * content and double-quoted attributes.
 */
package com.ixrevo.view.element;

public class ElementUtil
{
	/**
	 * The name a unit's field posts under: "unitId.elementId".
	 */
	public static String getAlias(String unitId, String elementId)
	{
		return unitId + "." + elementId;
	}


	public static String escape(String s)
	{
		// Null escapes to an empty string, so callers can pass a missing value directly.
		if (s == null)
			return "";
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '&':
					sb.append("&amp;");
					break;
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				case '"':
					sb.append("&quot;");
					break;
				default:
					sb.append(c);
			}
		}
		return sb.toString();
	}
}
