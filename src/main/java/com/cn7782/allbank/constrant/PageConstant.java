/*
 * Page size for list requests: 30 items per request.
 */
package com.cn7782.allbank.constrant;

/**
 * 
 * ClassName:PageConstant 每页请求的条数
 * 
 */
public class PageConstant {
	public static final int PAGE_NUM = 30;
}
