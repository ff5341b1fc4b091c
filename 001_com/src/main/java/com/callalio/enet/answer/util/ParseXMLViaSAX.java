/*
 * Parses an XML feed with SAX, keeping the text of the c, p, a and d elements in a map and
 * building one SoftInfo per f element from the text of its i, t, h, n, m and j children.
 * startElement clears a shared text buffer, characters appends to it, and endElement stores the
 * buffered text into the map or into the current record. The results are therefore read through
 * getHashMap and getSoftList only after parsing ends.
 */
package com.callalio.enet.answer.util;

import com.callalio.enet.modle.SoftInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseXMLViaSAX extends DefaultHandler {
	
	/**
	 * Records appear in the order their f end tags are reached.
	 */
	List<SoftInfo> softList = new ArrayList<SoftInfo>();
	/**
	 * Current record, created at each f start tag. The i, t, h, n, m and j end tags call setters
	 * on it, so they must come after an f start tag; any that arrive after an f end tag still
	 * change the record already added to the list.
	 */
	SoftInfo si;
	/**
	 * Static, so it counts f end tags across every instance and is never reset.
	 */
	private static int count = 0;
	/**
	 * Keyed "c", "p", "a" and "d"; a repeated element overwrites the earlier value.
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
	@Override
	public void characters(char[] ch, int start, int length)throws SAXException {
		// Each call appends to currentValue, so an end tag reads all the text delivered since
		// the most recent start tag.
		currentValue = (currentValue == null ? "" : currentValue) + new String(ch, start, length);
		}
	@Override
	public void startElement(String uri, String localName, String qName,Attributes attr) throws SAXException {
		currentValue = "";
		if (qName.equalsIgnoreCase("x")){
			}else if(qName.equalsIgnoreCase("c")){
			}else if(qName.equalsIgnoreCase("p")){
			}else if(qName.equalsIgnoreCase("a")){
			}else if(qName.equalsIgnoreCase("d")){
			}else if(qName.equalsIgnoreCase("f")){
			si = new SoftInfo();
			}else if(qName.equalsIgnoreCase("i")){
			}else if(qName.equalsIgnoreCase("t")){
			}else if(qName.equalsIgnoreCase("h")){
			}else if(qName.equalsIgnoreCase("n")){
			}else if(qName.equalsIgnoreCase("m")){
			}else if(qName.equalsIgnoreCase("j")){
				}
		}
	@Override
	public void endElement(String uri, String localName, String qName)throws SAXException {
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
			if(si != null){
				softList.add(si);
			}
			count++;
		} else if (qName.equalsIgnoreCase("i")){//获取id值
			
			si.setId(currentValue);
			
		} else if (qName.equalsIgnoreCase("t")){//获取标题值
			
			si.setTitle(currentValue);
			
		} else if (qName.equalsIgnoreCase("h")){
			
			si.setType(currentValue);
			
		} else if (qName.equalsIgnoreCase("n")){
			
			si.setClassName(currentValue);
			
		} else if (qName.equalsIgnoreCase("m")){
			
			si.setForm(currentValue);
	
		} else if (qName.equalsIgnoreCase("j")){
			// An empty j element stores a fixed placeholder brief instead of an empty string.
			if(currentValue == null || currentValue.equals("")){
				si.setBrief("暂无简介");
			}else{
				si.setBrief(currentValue);
			}
		}
	}
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}
	/**
	 * Debug dump to standard output; a map key that was never parsed prints as null.
	 */
	public void println(){
		System.out.println("测试打印用SAX解析xml文档-------------------------------------------");
		System.out.println(hashMap.get("c"));
		System.out.println(hashMap.get("p"));
		System.out.println(hashMap.get("a"));
		System.out.println(hashMap.get("d"));
		for(int i=0; i<softList.size(); i++ ){
			System.out.println(softList.get(i).getId());
			System.out.println(softList.get(i).getTitle());
			System.out.println(softList.get(i).getType());
			System.out.println(softList.get(i).getClassName());
			System.out.println(softList.get(i).getForm());
			System.out.println(softList.get(i).getBrief());
			}
		System.out.println("测试打印结束--------------------------------------------------------");
		}
	}
