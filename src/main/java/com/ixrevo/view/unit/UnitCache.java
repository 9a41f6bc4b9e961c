/*
 * Loads each unit once per domain and id through UnitFactory.load and keeps that instance. Callers
 * that change a unit work on UnitComponent.copy(). clear and clearAll make the next get load the
 * unit again.
 */
package com.ixrevo.view.unit;

import com.ixrevo.util.DomainCache;

/**
 * Units as read from their domain's UNIT and ELEMENT rows.
 */
public class UnitCache
{
	private static final DomainCache<UnitComponent> cache = new DomainCache<UnitComponent>();


	static UnitComponent get(String domain, String unitId)
	{
		UnitComponent unit = cache.get(domain, unitId);
		if (unit == null)
		{
			// If load throws, nothing is put, so the next call tries again.
			unit = UnitFactory.load(domain, unitId);
			cache.put(domain, unitId, unit);
		}
		return unit;
	}


	public static void clear(String domain, String unitId)
	{
		cache.clear(domain, unitId);
	}


	public static void clearAll(String domain)
	{
		cache.clearAll(domain);
	}
}
