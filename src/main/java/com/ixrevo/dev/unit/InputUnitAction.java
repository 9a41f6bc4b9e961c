/*
 * Declares a class with no fields or methods.
 */
package com.ixrevo.dev.unit;

public class InputUnitAction {
}
