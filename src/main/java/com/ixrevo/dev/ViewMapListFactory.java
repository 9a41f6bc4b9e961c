/*
 * Supplies the option list of views from views.xml in the home path. Each view element becomes a
 * row whose value is its url attribute and whose name is an "$L{adm:view.<name>}" label key. The
 * file is parsed again on every call, so edits to it show up in the next list.
 */
package com.ixrevo.dev;

import com.ixrevo.MapList;
import com.ixrevo.Path;
import com.ixrevo.context.ActionContext;
import com.ixrevo.support.MapListFactory;
import com.ixrevo.util.XMLUtil;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;

public class ViewMapListFactory implements MapListFactory
{
	/**
	 * The path is computed once, at class load.
	 */
	private static final String FILE = Path.getHomePath() + "/views.xml";

	private static final String VIEW = "view";

	private static final String NAME = "name";

	private static final String URL = "url";


	public MapList getMapList(ActionContext ac)
	{
		MapList list = new MapList();

		Document doc = XMLUtil.parseByPath(FILE);

		Element root = doc.getRootElement();

		List<Element> items = root.elements(VIEW);

		for (int i = 0; i < items.size(); i++)
		{
			Element item = items.get(i);

			list.put(i, "value", item.attributeValue(URL));

			list.put(i, "name", "$L{adm:view." + item.attributeValue(NAME) + "}");
		}

		return list;
	}

}
