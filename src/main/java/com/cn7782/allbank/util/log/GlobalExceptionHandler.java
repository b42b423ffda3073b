package com.cn7782.allbank.util.log;

import android.app.Application;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class GlobalExceptionHandler implements
		java.lang.Thread.UncaughtExceptionHandler {

	private static final String TAG = "GlobalExceptionHandler";

	private Application mApplication;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public GlobalExceptionHandler(Application application) {
		this.mApplication = application;
		this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		PrintStream ps = null;
		ByteArrayOutputStream bos = null;
		try {
			// The whole stack trace is captured in memory and logged as one string; the handler
			// that was the default before this one then ends the process as usual.
			bos = new ByteArrayOutputStream();
			ps = new PrintStream(bos);
			ex.printStackTrace(ps);// 这里有点类似错误日志已经保存在缓冲区了
			byte[] data = bos.toByteArray();// 读取缓冲区里面的数据
			String outstr = new String(data);
			LogUtil.trace(Log.ERROR, TAG, outstr);// 把堆栈信息写入日志
		} catch (Exception e) {
			// If capturing the trace fails, only that exception's message is logged.
			LogUtil.trace(Log.ERROR, TAG, e.getMessage());
		} finally {
			try {
				if (ps != null)
					ps.close();
				if (bos != null)
					bos.close();
			} catch (Exception e) {
			}
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

}
