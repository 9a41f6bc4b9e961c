/*
 * Builds value/name option lists from the bean configuration XML at BeanFactory.getPath().
 * getEnumeration lists every bean id under a named region. getChartType lists chart beans split
 * into two families by id length. Names are "$L{dev:...}" label keys.
 */
package com.ixrevo.dev;

import com.ixrevo.MapList;
import com.ixrevo.framework.config.BeanFactory;
import com.ixrevo.util.XMLUtil;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;

public class BeanEnumerationHelper
{
	@SuppressWarnings("unchecked")
	public static MapList getEnumeration(String region)
	{
		MapList list = new MapList();

		Document doc = XMLUtil.parseByPath(BeanFactory.getPath());

		Element root = doc.getRootElement();

		// region must name a direct child of the root element.
		List<Element> items = root.element(region).elements("bean");

		for (int i = 0; i < items.size(); i++)
		{
			Element bean = items.get(i);

			String key = bean.attributeValue("id");

			list.put(i, "value", key);

			list.put(i, "name", "$L{dev:" + region + "." + key + "}");
		}

		return list;
	}


	@SuppressWarnings("unchecked")
	public static MapList getChartType(boolean jfc)
	{
		MapList list = new MapList();

		Document doc = XMLUtil.parseByPath(BeanFactory.getPath());

		Element root = doc.getRootElement();

		List<Element> items = root.element("chart").elements("bean");

		for (int i = 0; i < items.size(); i++)
		{
			Element bean = items.get(i);

			String key = bean.attributeValue("id");

			// jfc true keeps ids of at most two characters, and false keeps ids of three or more;
			// for example, "3d" goes to the jfc list and "bar" to the other.
			if ((jfc && key.length() < 3) || (!jfc && key.length() > 2))
			{
				// Using list.size() keeps row indexes contiguous when beans are skipped.
				int index = list.size();

				list.put(index, "value", key);

				list.put(index, "name", "$L{dev:" + (jfc ? "jfc" : "fcf") + "." + key + "}");
			}
		}

		return list;
	}

}
