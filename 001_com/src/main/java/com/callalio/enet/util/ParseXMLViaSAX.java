/*
 * Collects, in one SAX pass, four header values keyed c, p, a and d into a map and one SoftInfo
 * per f element into a list. Both are read back through the getters after parsing ends. Element
 * names are matched case-insensitively by qName. startElement resets the text buffer and opens a
 * new SoftInfo on f. endElement stores the buffered text into the map or into the current SoftInfo
 * (i id, t title, h type, n className, m form, j brief) and appends the entry when f closes.
 */
package com.callalio.enet.util;

import com.callalio.enet.modle.SoftInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 用 SAX 解析资料列表 xml
 */
public class ParseXMLViaSAX extends DefaultHandler {
	/**
	 * Static, so it counts f closings across every instance in the process rather than per parse.
	 */
	private static int i = 0;
	List<SoftInfo> softList = new ArrayList<SoftInfo>();
	/**
	 * The entry being filled stays set after its f closes, so i to j elements outside an f update
	 * the last entry. Any such element before the first f throws NullPointerException.
	 */
	SoftInfo si;
	/**
	 * A repeated c, p, a or d element keeps only its last value.
	 */
	private HashMap<String, String> hashMap = new HashMap<String, String>();
	private String currentElement = null;
	private String currentValue = null;

	public HashMap<String, String> getHashMap() {
		return hashMap;
	}

	public List<SoftInfo> getSoftList() {
		return softList;
	}

	/**
	 * Each call appends to currentValue, which is cleared when an element starts, so text
	 * delivered in several chunks is kept whole and an element with no text reads empty.
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		currentValue = (currentValue == null ? "" : currentValue)
				+ new String(ch, start, length);
	}

	public void startElement(String uri, String localName,
			String qName, Attributes attr) throws SAXException {
		// Because the buffer is cleared here, a parent that closes after a child holds only the
		// text seen since the most recent start tag.
		currentValue = "";

		if (qName.equalsIgnoreCase("x")) {

		} else if (qName.equalsIgnoreCase("c")) {

		} else if (qName.equalsIgnoreCase("p")) {

		} else if (qName.equalsIgnoreCase("a")) {

		} else if (qName.equalsIgnoreCase("d")) {

		} else if (qName.equalsIgnoreCase("f")) {
			si = new SoftInfo();
		} else if (qName.equalsIgnoreCase("i")) {

		} else if (qName.equalsIgnoreCase("t")) {

		} else if (qName.equalsIgnoreCase("h")) {

		} else if (qName.equalsIgnoreCase("n")) {

		} else if (qName.equalsIgnoreCase("m")) {

		} else if (qName.equalsIgnoreCase("j")) {

		}

	}

	@Override
	public void endElement(String uri, String localName,
			String qName) throws SAXException {
		if (qName.equalsIgnoreCase("x")) {

		} else if (qName.equalsIgnoreCase("c")) {
			hashMap.put("c", currentValue);
		} else if (qName.equalsIgnoreCase("p")) {
			hashMap.put("p", currentValue);
		} else if (qName.equalsIgnoreCase("a")) {
			hashMap.put("a", currentValue);
		} else if (qName.equalsIgnoreCase("d")) {
			hashMap.put("d", currentValue);
		} else if (qName.equalsIgnoreCase("f")) {
			if (si != null) {
				softList.add(si);
			}
			i++;
		} else if (qName.equalsIgnoreCase("i")) {
			si.setId(currentValue);
		} else if (qName.equalsIgnoreCase("t")) {
			si.setTitle(currentValue);
		} else if (qName.equalsIgnoreCase("h")) {
			si.setType(currentValue);
		} else if (qName.equalsIgnoreCase("n")) {
			si.setClassName(currentValue);
		} else if (qName.equalsIgnoreCase("m")) {
			si.setForm(currentValue);
		} else if (qName.equalsIgnoreCase("j")) {
			// An empty j element gets the default brief 暂无简介.
			if (("").equals(currentValue) || currentValue == null) {
				si.setBrief("暂无简介");
			} else {
				si.setBrief(currentValue);
			}
		}
	}

	public void endDocument() throws SAXException {
		// Calling the superclass
		super.endDocument();
	}

	public void startDocument() throws SAXException {
		// Calling the superclass
		super.startDocument();
	}

	/**
	 * Debug dump to standard output of the four header values and of each entry's six fields.
	 */
	public void println() {
		System.out
				.println("测试打印用SAX解析xml文档-------------------------------------------");
		System.out.println(hashMap.get("c"));
		System.out.println(hashMap.get("p"));
		System.out.println(hashMap.get("a"));
		System.out.println(hashMap.get("d"));
		for (int i = 0; i < softList.size(); i++) {
			System.out.println(softList.get(i).getId());
			System.out.println(softList.get(i).getTitle());
			System.out.println(softList.get(i).getType());
			System.out.println(softList.get(i).getClassName());
			System.out.println(softList.get(i).getForm());
			System.out.println(softList.get(i).getBrief());
		}
		System.out
				.println("测试打印结束--------------------------------------------------------");
	}
}
