/*
 * Small helpers that read DOM element text and turn an input stream into one string.
 */
package com.callalio.enet.answer.util;

import com.callalio.enet.util.XyLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.w3c.dom.Element;

public class XMLTools {
	
	/**
	 * Returns the i-th element named name's first-child text as is, or "" when that child is
	 * absent, its value is null or blank, or anything throws; an out-of-range i makes item(i)
	 * null, which lands in the catch.
	 */
	public static String getStrOfXml(Element e,String name,int i){
		String str="";
		try {
			if(e.getElementsByTagName(name).item(i).getFirstChild()!=null){
				if((e.getElementsByTagName(name).item(i).getFirstChild().getNodeValue()==null)||(e.getElementsByTagName(name).item(i).getFirstChild().getNodeValue().trim().length()==0)){
					str="";
				}else{
					str=e.getElementsByTagName(name).item(i).getFirstChild().getNodeValue();
				}
			}else{
				str="";
			}
			XyLog.d("解析xml", name+">>>"+str);
		} catch (Exception e2) {
			str="";
		}
		return str;
	}
	
	public static String inputStreamToString(InputStream in) {
		BufferedReader reader = new BufferedReader( new InputStreamReader(in));
		StringBuilder sb = new StringBuilder();
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				// Each line gets a trailing space, so "a\nb" yields "a b "; a read error returns
				// null, and the stream is closed either way.
				sb.append(line + " ");
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	
	
}
