/*
 * Marks a table row that DBImplementor.save writes as an update.
 */
package com.ixrevo.jdbc.executable;

import com.ixrevo.jdbc.TableRow;

public class UpdateRow extends TableRow
{
}
