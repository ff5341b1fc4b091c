/*
 * Collects image sources from an HTML string by running Html.fromHtml only for its ImageGetter
 * callbacks, which fire once per img tag; the styled text it returns is discarded. Each getter
 * returns null, so no image is loaded. The two methods differ only in their declared return type.
 */
package com.callalio.enet.answer.util;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;

import com.callalio.enet.util.XyLog;

import java.util.ArrayList;
import java.util.List;

public class GetImgStrAndOther {

    public static List<String> getImgStr(String htmlStr) {  

	        final List<String> pics = new ArrayList<String>();  
	        Html.fromHtml(htmlStr, new Html.ImageGetter() {  
	  
	            @Override  
	            public Drawable getDrawable(String source) {  
	            	XyLog.e("image", "imageurl-->>"+source);
	                if (null != pics) {  
	  
	                    // Empty sources are skipped and repeats dropped, so "<img src=a><img
	                    // src=b><img src=a>" yields [a, b] in document order.
	                    if (!TextUtils.isEmpty(source)) {                          
	                            if (!pics.contains(source)) {  
	                                pics.add(source); 
	                                if(source.contains(" "))
	                                {
	                                	
	                                } 
	  
	                        }                      
	                    }  
	                }  
	                return null;  
	            }  
	        }, null);  
	  
	        // The list is filled synchronously inside fromHtml, so it is complete when returned;
	        // with no img tags it is empty.
	        return pics;  
	    }  

    public static ArrayList<String> getImgStr2(String htmlStr) {  
	
	    final ArrayList<String> pics = new ArrayList<String>();
	
	    Html.fromHtml(htmlStr, new Html.ImageGetter() {  
	    
	        @Override  
	        public Drawable getDrawable(String source) {  
	        	XyLog.e("image", "imageurl-->>"+source);
	            if (null != pics) {  
	    
	                if (!TextUtils.isEmpty(source)) {    	
	                            if (!pics.contains(source)) {  
	                                pics.add(source); 
	                                if(source.contains(" "))
	                                {
	                                	
	                                }   
	                    }                      
	                }  
	            }  
	            return null;  
	        }  
	    }, null);  
	
	    return pics;  
	}  
}
