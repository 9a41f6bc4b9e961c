package com.ixrevo.view.unit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Units as read from their domain's UNIT and ELEMENT rows.
 */
public class UnitCache
{
	private static final Map<String, Map<String, UnitComponent>> cache = new ConcurrentHashMap<String, Map<String, UnitComponent>>();


	static UnitComponent get(String domain, String unitId)
	{
		Map<String, UnitComponent> units = cache.computeIfAbsent(domain, d -> new ConcurrentHashMap<String, UnitComponent>());
		UnitComponent unit = units.get(unitId);
		if (unit == null)
		{
			unit = UnitFactory.load(domain, unitId);
			units.put(unitId, unit);
		}
		return unit;
	}


	public static void clear(String domain, String unitId)
	{
		Map<String, UnitComponent> units = cache.get(domain);
		if (units != null && unitId != null)
			units.remove(unitId);
	}


	public static void clearAll(String domain)
	{
		cache.remove(domain);
	}
}
