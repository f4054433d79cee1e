/*
 * Reports whether a string parses as JSON, using Gson's JsonParser.
 */
package com.dalrevex.cloud.utils;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public class JsonUtils {
    /**
     * Null or empty input gives false without parsing; a JsonParseException prints the input and
     * gives false, and other exceptions are not caught.
     */
    public static boolean isGoodJson(String json) {
        if (json == null || "".equals(json)) {
            return false;
        }
        try {
            JsonParser parser = new JsonParser();
            parser.parse(json);
            return true;
        } catch (JsonParseException e) {
            System.out.println("bad json: " + json);
        }
        return false;
    }

}
