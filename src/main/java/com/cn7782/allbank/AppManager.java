/*
 * Keeps one process-wide stack of open activities so the newest one, or all of them, can be
 * finished; each activity is expected to register itself through addActivity.
 */
package com.cn7782.allbank;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Activity 堆栈管理: 记录打开的界面, 用于关闭当前界面和退出应用。
 */
public class AppManager {

	private static AppManager instance;

	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/** 添加 Activity 到堆栈, 顺便去掉已经结束的 */
	public void addActivity(Activity activity) {
		// Walks backwards so that removing index i does not shift entries that have not been
		// checked yet.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			if (activityStack.get(i).isFinishing()) {
				activityStack.remove(i);
			}
		}
		activityStack.add(activity);
	}

	/** 结束当前(最后加入的)Activity */
	public void finishActivity() {
		if (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
	}

	/** 退出应用: 结束所有 Activity */
	public void exitApp(Context context) {
		while (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
	}
}
