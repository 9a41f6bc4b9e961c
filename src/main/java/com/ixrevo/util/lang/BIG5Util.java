/*
 * Converts text between simplified and traditional Chinese with two ICU transliterators that are
 * built once and shared by every call; a null input comes back as null.
 */
package com.ixrevo.util.lang;

import com.ibm.icu.text.Transliterator;

/**
 * Simplified and traditional Chinese, one into the other.
 */
public class BIG5Util
{
	private static final Transliterator TO_TRADITIONAL = Transliterator.getInstance("Simplified-Traditional");

	private static final Transliterator TO_SIMPLIFIED = Transliterator.getInstance("Traditional-Simplified");


	public static String GB2BIG5(String s)
	{
		return s == null ? null : TO_TRADITIONAL.transliterate(s);
	}


	public static String BIG52GB(String s)
	{
		return s == null ? null : TO_SIMPLIFIED.transliterate(s);
	}
}
