/*
 * Integer codes telling apart ATM searches (1) from bank branch searches (2).
 */
package com.cn7782.allbank.constrant;

public class SearchTypeConstant {
	public static  int SEARCH_ATM = 1; //搜索ATM
	public static  int SEARCH_BANK = 2; //搜索银行网点
}
