/*
 * Assigns resolution codes 1 to 14 and holds screen width and height fields. Codes follow no size
 * order, e.g. 720X1184 is 11 while 720X1280 is 7.
 */
package com.cn7782.allbank.constrant;

/**
 * 
 * ClassName:MartixConstants 
 * Function: 分辨率的常量  来判断界面的图片大小
 */
public class MartixConstants {

	final public static int WH_320X480 = 1;

	final public static int WH_480X640 = 2;

	final public static int WH_480X800 = 3;

	final public static int WH_480X854 = 4;

	final public static int WH_540X960 = 5;

	final public static int WH_640X960 = 6;

	final public static int WH_720X1280 = 7;

	final public static int WH_800X1280 = 8;

	final public static int WH_768X1024 = 9;

	final public static int WH_768X1366 = 10;

	final public static int WH_720X1184 = 11;

	final public static int WH_1080X1920 = 12;

	final public static int WH_600X1024 = 13;

	final public static int WH_600X976 = 14;

	/**
	 * Mutable statics that read 0 until some code assigns them.
	 */
	public static int WITDH = 0;
	public static int HEIGTH = 0;
}
