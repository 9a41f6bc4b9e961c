package com.ixrevo;

/**
 * An element of a unit (an ELEMENT row): a field, button, link or embedded part. Methods taking a
 * row act on that data row of a list only.
 */
public interface Element
{
	Object getObject();

	void setObject(Object object);

	void setName(String name);

	void setDefaultValue(String value);

	void setCustom(String custom);

	void setHtml(String html);

	void setPrefix(String prefix);

	void setSuffix(String suffix);

	void setSuffix(int row, String suffix);

	void setLink(String link);

	void setLink(int row, String link);

	void setShowMode(int showMode);

	void setShowMode(int row, int showMode);

	void setTdColSpan(int colSpan);

	void setCss(String css);

	void setCss(int row, String css);

	void setTdCss(int row, String css);
}
