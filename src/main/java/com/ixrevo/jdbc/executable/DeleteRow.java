/*
 * Marks a table row that DBImplementor.save deletes by its key.
 */
package com.ixrevo.jdbc.executable;

import com.ixrevo.jdbc.TableRow;

public class DeleteRow extends TableRow
{
}
