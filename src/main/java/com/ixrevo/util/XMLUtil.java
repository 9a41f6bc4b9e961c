/*
 * Reads the XML file at a path into a dom4j Document, and turns a DocumentException into an
 * IllegalStateException naming the path.
 */
package com.ixrevo.util;

import java.io.File;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

public class XMLUtil
{
	public static Document parseByPath(String path)
	{
		try
		{
			return new SAXReader().read(new File(path));
		}
		catch (DocumentException e)
		{
			throw new IllegalStateException("could not parse " + path, e);
		}
	}
}
