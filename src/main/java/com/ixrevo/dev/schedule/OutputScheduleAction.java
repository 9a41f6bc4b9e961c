/*
 * Declares an empty class with no fields or methods in the schedule package.
 */
package com.ixrevo.dev.schedule;

public class OutputScheduleAction {

}
