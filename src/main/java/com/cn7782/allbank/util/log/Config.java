/*
 * Builds the log directory path under the external storage root; the path is resolved once, when
 * the class loads.
 */
package com.cn7782.allbank.util.log;

import android.os.Environment;

public class Config {
	
	public static final String STORAGE_PATH = Environment.getExternalStorageDirectory().getPath();
	
	public static final String LOG_DIR = STORAGE_PATH + "/xxx/logs/";
}
