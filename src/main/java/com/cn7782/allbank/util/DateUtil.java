/*
 * Static helpers that convert a moment between Date, Calendar and epoch milliseconds, format and
 * parse it with SimpleDateFormat patterns, and render how long ago it was as a short Chinese
 * phrase. Each call builds its own Calendar or SimpleDateFormat, so no state is shared between
 * calls.
 */
package com.cn7782.allbank.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /**
     * date转换为calendar
     * 
     * @param date
     * @return
     */
    public static Calendar dateConvertToCalendar(Date date) {
	// Calendar.getInstance uses the default time zone and locale, and setTime then replaces its
	// current-time value with the given date.
	Calendar calendar = Calendar.getInstance();
	calendar.setTime(date);
	return calendar;
    }

    /**
     * calendar转换为date
     * 
     * @param calendar
     * @return
     */
    public static Date calendarConvertToDate(Calendar calendar) {
	return calendar.getTime();
    }

    /**
     * 将毫秒值转换为date
     * 
     * @param milliseconds
     * @return
     */
    public static Date getDateFromMilliseconds(long milliseconds) {
	return new Date(milliseconds);
    }

    /**
     * 将毫秒值转换为Calendar
     * 
     * @param milliseconds
     * @return
     */
    public static Calendar getCalendarFromMilliseconds(long milliseconds) {
	Calendar calendar = Calendar.getInstance();
	calendar.setTimeInMillis(milliseconds);
	return calendar;
    }

    /**
     * @param date
     * @return 返回时间字符串 如1分前 1小时前等,如果传入空，返回空
     */
    public static String getShortTime(Date date) {
        String shortstring = null;
        long now = Calendar.getInstance().getTimeInMillis();
        if (date != null) {
            // This is the number of whole seconds elapsed, and a future date gives a negative
            // value that falls through to the last branch. The thresholds are a 365-day year, a
            // day, an hour and a minute, each tested with >, so exactly 86400 seconds still reads
            // as 24小时前. Example: 5400 seconds ago is over 3600, so 5400/3600 = 1 gives 1小时前.
            long deltime = (now - date.getTime()) / 1000;
            if (deltime > 31536000) {
                shortstring = (int) (deltime / 31536000) + "年前";
            } else if (deltime > 86400) {
                shortstring = (int) (deltime / 86400) + "天前";
            } else if (deltime > 3600) {
                shortstring = (int) (deltime / 3600) + "小时前";
            } else if (deltime > 60) {
                shortstring = (int) (deltime / 60) + "分前";
            } else if (deltime > 1) {
                shortstring = deltime + "秒前";
            } else {
                shortstring = "1秒前";
            }
        }
        return shortstring;
    }

    /**
     * 将String类型时间转换为Date类型
     * @param dateFormat
     * @param strDate
     * @return
     */
    public static Date getDateFromPattern(String dateFormat, String strDate) {

        SimpleDateFormat smp = new SimpleDateFormat(dateFormat);
        Date date = null;
        try {
            // On a ParseException the stack trace is printed and null is returned, so callers must
            // check for null.
            date = smp.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 将Date类型时间转换为String类型
     * @param dateFormat
     * @param date
     * @return
     */
    public static String formartDate(String dateFormat, Date date) {
        SimpleDateFormat smp = new SimpleDateFormat(dateFormat);
        return smp.format(date);
    }
}
