/*
 * Logs through android.util.Log at a given priority. At ERROR and above it also appends a
 * timestamped line to a log file under Config.LOG_DIR.
 */
package com.cn7782.allbank.util.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志工具: android.util.Log 的封装。ERROR 级别的 trace(如崩溃堆栈)同时追加到 Config.LOG_DIR 下的日志文件。
 */
public class LogUtil {

	private static final String LOG_FILE = "log.txt";

	public static void d(String tag, String msg) {
		trace(Log.DEBUG, tag, msg);
	}

	public static void i(String tag, String msg) {
		trace(Log.INFO, tag, msg);
	}

	public static void e(String tag, String msg) {
		trace(Log.ERROR, tag, msg);
	}

	/**
	 * @param level android.util.Log 的优先级
	 */
	public static void trace(int level, String tag, String msg) {
		// valueOf turns a null message into the text "null" before it reaches Log.println and the
		// file.
		msg = String.valueOf(msg);
		Log.println(level, tag, msg);
		if (level >= Log.ERROR) {
			writeFile(tag, msg);
		}
	}

	/**
	 * Synchronized so that concurrent errors append whole lines instead of interleaving.
	 */
	private static synchronized void writeFile(String tag, String msg) {
		try {
			File dir = new File(Config.LOG_DIR);
			dir.mkdirs();
			// Opened in append mode; nothing here limits how large the file grows.
			FileWriter writer = new FileWriter(new File(dir, LOG_FILE), true);
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			writer.write(time + " " + tag + ": " + msg + "\n");
			writer.close();
		} catch (Exception e) {
			// 没有存储卡或无写权限时只写 logcat
		}
	}
}
