package com.cn7782.allbank.constrant;

/**
 * 
 * ClassName:BankFunIDConstants 
 * Function: 欢迎页面功能区对应的id对照 
 */
public class BankFunIDConstants {

	/**
	 * IDs 1 to 11 match the welcome-page function areas. Keep them unique, since callers compare
	 * against these values.
	 */
	public static final int FUNID_EMERGENCY = 1; // 紧急救援

	public static final int FUNID_PERSONSERVICE = 2; // 个人服务

	public static final int FUNID_ATM = 3; // atm机

	public static final int FUNID_POINT = 4; // 网点查询

	public static final int FUNID_WWW = 5; // 银行网站

	public static final int FUNID_CREDITTEL = 6; // 信用卡客服

	public static final int FUNID_BANKTEL = 7; // 银行客服

	public static final int FUNID_CREDITQUER = 8; // 信用卡额度查询

	public static final int FUNID_BANKQUERY = 9; // 银行卡查询

	public static final int FUNID_CREDITJFQUERY = 10; // 信用卡积分查询

	public static final int FUNID_CREDITHHTIP = 11; // 信用卡还款技巧
}
