/*
 * Shows and records the lock state of edited objects. setElements reads "l" and "ler" from the
 * unit's first data row and writes HTML into the lockstatus element. A locked object gets a
 * clickable toggle only for its locker or a ProjectManager; for anyone else the listed action
 * elements are removed. setFields writes the lock columns on save only when "l" differs from the
 * request's oldlock value.
 */
package com.ixrevo.dev;

import com.ixrevo.Element;
import com.ixrevo.MapList;
import com.ixrevo.Unit;
import com.ixrevo.User;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.user.ProjectManager;
import com.ixrevo.util.Checker;

/**
 * 锁定工具
 */
public class LockUtil
{
	private static final String IMG_ELEMENT_ID = "lockstatus";

	private static final String OLD_LOCK_ELEMENT_ID = "oldlock";


	
	/**
	 * Each row of actions holds a Unit at index 0 followed by the ids of elements to remove from
	 * it, e.g. {unit, "save", "delete"}.
	 */
	public static void setElements(ActionContext ac, Unit unit, Object[][] actions)
	{
		boolean lock = false;
		
		MapList data = unit.getData();

		// Empty data leaves lock false, so the unlocked toggle is shown.
		if (!Checker.isEmpty(data))
			lock = "1".equals(data.getRow(0).get("l"));

		Element lockStatus = unit.getElement(IMG_ELEMENT_ID);

		if (lock)
		{
			StringBuffer buffer = new StringBuffer(100);

			buffer.append("<span class=lock");

			String locker = data.getRow(0).get("ler");

			User user = ac.getVisitor().getUser();

			// A ProjectManager gets the toggle even when another login holds the lock.
			if (user.getLoginName().equals(locker) || user instanceof ProjectManager)
			{
				buffer.append(" onclick=lock(this,'").append(unit.getId()).append("')");
			}
			else
			{
				removeActions(actions);
			}

			buffer.append(">&nbsp;</span>");

			buffer.append("<span class=locker>(by ").append(locker).append(")</span>");

			lockStatus.setCustom(buffer.toString());

		}
		else
		{
			lockStatus.setCustom("<span class=unlock onclick=lock(this,'" + unit.getId() + "')></span>");
		}
	}


	private static void removeActions(Object[][] actions)
	{
		for (int i = 0; i < actions.length; i++)
		{
			Unit unit = (Unit) actions[i][0];

			for (int j = 1; j < actions[i].length; j++)
			{
				unit.removeElement((String) actions[i][j]);
			}
		}
	}


	/**
	 * 锁定前和锁定中时，不修改锁定和锁定人字段
	 */
	public static void setFields(ActionContext ac, TableRow tr, String oldLockUnitId)
	{
		String newLock = tr.getValue("l");

		// The parameter name is the unit id plus ".oldlock", and "0" is passed as the default, so
		// a missing value counts as unlocked.
		String oldLock = ac.getRequestParameter(oldLockUnitId + "." + OLD_LOCK_ELEMENT_ID, "0");

		// Example: old "0" and new "1" sets l=1 and ler to the current login; old "1" and new "0"
		// sets l=0 and keeps ler; equal values leave both columns untouched.
		if (!oldLock.equals(newLock))
		{
			if ("1".equals(newLock))
			{
				tr.setValue("l", "1");

				tr.setValue("ler", ac.getVisitor().getUser().getLoginName());
			}
			else
			{
				tr.setValue("l", "0");
			}
		}
	}
}
