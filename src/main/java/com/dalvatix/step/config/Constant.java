/*
 * Integer codes that tell apart messages from a client, messages from a server, and server
 * requests.
 */
package com.dalvatix.step.config;

public class Constant {
	
    public static final int MSG_FROM_CLIENT = 0;
    public static final int MSG_FROM_SERVER = 1;
    public static final int REQUEST_SERVER = 2;
	
}
