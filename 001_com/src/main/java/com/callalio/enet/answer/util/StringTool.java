/*
 * Holds two paired character tables and a static replaceIllegalChar method that returns its
 * argument unchanged, so callers get back exactly what they pass.
 */
package com.callalio.enet.answer.util;

public class StringTool {
	private static final char[] ILLEGAL_CHAR = new char[]{'@','+','-','\'','%','^','&','?','(',')','<','>','[',']','{','}','/','\\',';',':','"'};
	private static final char[] LEGAL_CHAR = new char[]{'＠','＋','－','’','％','︿','＆','？','（','）','〈','〉','［','］','｛','｝','／','＼','；','：','”'};
	private static final boolean isReplace = false;
	public static String replaceIllegalChar(String str){
		return str;
	}
}
