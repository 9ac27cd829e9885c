/*
 * Holds two string constants: a base HTTPS address and an empty avatar prefix.
 */
package com.brivazo.tt.config;

public class UrlConstant {
	public final static String ACCESS_MSG_ADDRESS = "https://api.company.example/";
	public static final String AVATAR_URL_PREFIX = "";

}
