/*
 * Measures how long a screen stays in front and stores that time. onResume records the tail of the
 * class name and a start time in static fields. onPause then computes the seconds since that start
 * and inserts a PageEventModel through PageEventDaoImpl. Because the state is static and shared,
 * each onResume must be followed by its onPause. A second onResume overwrites the page and the
 * start time.
 */
package com.cn7782.allbank.util;

import android.content.Context;
import android.util.Log;

import com.cn7782.allbank.dao.impl.PageEventDaoImpl;
import com.cn7782.allbank.model.PageEventModel;

public class PageAgent {

    private static final String TAG = "pageeventutil";

    private static long onResumeTime;
    private static long onPauseTime;

    private static String currentPageName;

    private static PageEventDaoImpl pageEventDaoImpl;

    public static void onResume(Context context) {
        String className = context.getClass().getName();
        Log.d(TAG, "this.getClass().getName():" + className.substring(className.lastIndexOf(".")));
        // Keeps the text from the last dot onward, dot included, so a.b.MainActivity gives
        // ".MainActivity".
        currentPageName = className.substring(className.lastIndexOf("."));
        pageEventDaoImpl = new PageEventDaoImpl(context);
        onResumeTime = System.currentTimeMillis();
    }

    public static void onPause(Context context) {
        onPauseTime = System.currentTimeMillis();
        // Divides the elapsed milliseconds by 1000.0F, so 2500 ms gives 2.5.
        float stayTime = (onPauseTime - onResumeTime) / 1000.0F;

        if (pageEventDaoImpl == null) {
            pageEventDaoImpl = new PageEventDaoImpl(context);
        }

        PageEventModel pageEventModel = new PageEventModel();
        pageEventModel.setPageName(currentPageName);
        pageEventModel.setPageTime(String.valueOf(stayTime));
        long result = pageEventDaoImpl.insert(pageEventModel);

        Log.d(TAG, "插入结果:" + result);
        Log.d(TAG, "停留时长:" + stayTime);
    }

}
