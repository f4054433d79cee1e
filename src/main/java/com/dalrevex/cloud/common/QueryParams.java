/*
 * Splits a string at its first '?' into the base, which it returns, and parameters added to the
 * caller's map; without a '?' the whole string is returned unchanged.
 */
package com.dalrevex.cloud.common;

import java.util.Map;

public class QueryParams {
	/**从URL中提取参数，返回不含参数的URL*/
	public static String extractFromString(String fullString, Map<String,String> params) {
		String s;
		int idx = fullString.indexOf('?');
		if(idx>=0){
			s = fullString.substring(0, idx);
			if(params==null) {return s;}
			if(idx+1<fullString.length()){
				String[] pairs = fullString.substring(idx+1).split("&");
				for(String s1 : pairs){
					// The limit of 2 keeps any further '=' inside the value.
					String[] kv = s1.split("=", 2);
					// A key without '=' or with an empty value is stored as "true", e.g.
					// "a?x&y=&z=1" gives x=true, y=true, z=1; later duplicate keys overwrite
					// earlier ones and nothing is URL-decoded.
					if(kv.length>=2 && kv[1].length()>0){
						params.put(kv[0], kv[1]);
					}else{
						params.put(kv[0], "true");
					}
				}
			}
		}else{
			s = fullString;
		}
		return s;
	}
}
