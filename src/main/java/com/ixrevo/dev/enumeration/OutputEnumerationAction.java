/*
 * Declares an empty class with no members or behaviour.
 */
package com.ixrevo.dev.enumeration;

public class OutputEnumerationAction {}
