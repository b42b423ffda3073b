/*
 * Defines the server base address and the terminal endpoint appended to it.
 */
package com.cn7782.allbank.config;

/**
 * 
 * Filename: ActionUrl.java
 * Description: URL
 */
public interface ActionUrl {
	public static final String BASE_URL = "http://www.bank-portal.example/";
	
	public static final String ACTION_URL = BASE_URL + "phone/terminal";

}
