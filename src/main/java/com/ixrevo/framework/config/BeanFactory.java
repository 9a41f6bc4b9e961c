package com.ixrevo.framework.config;

import com.ixrevo.Path;
import com.ixrevo.util.XMLUtil;

import java.io.File;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * beans.xml: per region (generator, element, formatter, navigator, unit, validator, chart) its
 * beans, &lt;bean id=".." class=".."/&gt;.
 */
public class BeanFactory
{
	private static Document document;

	private static String documentPath;

	private static long documentTime;


	public static String getPath()
	{
		return Path.getHomePath() + "/beans.xml";
	}


	private static synchronized Document getDocument()
	{
		String path = getPath();
		long time = new File(path).lastModified();
		if (document == null || !path.equals(documentPath) || time != documentTime)
		{
			document = XMLUtil.parseByPath(path);
			documentPath = path;
			documentTime = time;
		}
		return document;
	}


	/**
	 * An attribute of the bean of that id in the region, or null.
	 */
	@SuppressWarnings("unchecked")
	public static String getBeanAttribute(String region, String id, String attribute)
	{
		Element e = getDocument().getRootElement().element(region);
		if (e == null)
			return null;
		for (Element bean : (List<Element>) e.elements("bean"))
		{
			if (id.equals(bean.attributeValue("id")))
				return bean.attributeValue(attribute);
		}
		return null;
	}


	public static String getBeanClass(String region, String id)
	{
		return getBeanAttribute(region, id, "class");
	}
}
