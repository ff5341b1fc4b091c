package com.callalio.enet.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Reading values out of a parsed XML reply. */
public class XmlUtil {
	/** The text of the index-th element named tag under root, or "" when it is absent or empty. */
	public static String getTagValue(Element root, String tag, int index) {
		NodeList list = root.getElementsByTagName(tag);
		if (list == null || list.item(index) == null) return "";
		Node text = list.item(index).getFirstChild();
		if (text == null || text.getNodeValue() == null) return "";
		return text.getNodeValue();
	}
}
