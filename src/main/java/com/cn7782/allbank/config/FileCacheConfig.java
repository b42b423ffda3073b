/*
 * Sets up the cache directory: init creates it on the SD card when one is present.
 */
package com.cn7782.allbank.config;

import com.cn7782.allbank.util.CommonUtil;

import java.io.File;

/**
 * 
 * @ClassName: FileCacheConfig 
 * 
 */
public class FileCacheConfig {

	/**
	 * 文件缓存目录
	 */
	public static final String PHOTOSAVE_PATH = "/sdcard/bank/";

	/**
	 * 文件缓存的文件名称
	 */
	public static String fileCacheName = "filecachedata";
	
	/**
	 * Remains null when no SD card is found, since init then returns before assigning it.
	 */
	public static File rootFile = null;

	/**
	 * 初始化
	 * */
	public static void init() {
		if (!CommonUtil.hasSDCard())
			return;
		rootFile = new File(PHOTOSAVE_PATH);
		if (!rootFile.exists()) {
			rootFile.mkdir();
		}
	}

}
