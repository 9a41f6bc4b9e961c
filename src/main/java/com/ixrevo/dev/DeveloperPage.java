/*
 * An empty class with no fields or methods.
 */
package com.ixrevo.dev;

public class DeveloperPage
{
}
