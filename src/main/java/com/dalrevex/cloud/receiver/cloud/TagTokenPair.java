/*
 * Holds one tag and one token as public, mutable fields set by the constructor.
 */
package com.dalrevex.cloud.receiver.cloud;

/**
 * Tag & Token pair
 *
 */
public class TagTokenPair {
	
	public String tag;
	public String token;

    public TagTokenPair(String tag, String token) {
        this.tag = tag;
        this.token = token;
    }
}
