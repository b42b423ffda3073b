package com.cn7782.allbank.util;

import android.util.Log;

import com.cn7782.allbank.util.log.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlarmDateSetUtil {
	private static final String TAG = "ck";
	/** according current month start day to set alarm  
	 * @param setDay
	 * @return lastNum
	 */
	public static int getLastDay(int setDay){
		Date date1 = new Date(System.currentTimeMillis());
		Date date2 = new Date(System.currentTimeMillis());
		date2.setDate(setDay);
		int monthDays = getCurrentMonthLastDay();
		int lastNum = daysBetween(date1,date2);
		if(lastNum<0)
			lastNum = lastNum+monthDays;
		return lastNum;
	}
	
	/**get the distance before time1 and time2, if less than 1 days, return 0
	 * @param date1
	 * @param date2
	 * @return 0 if too short
	 * 		 	<0 if date1 > date2
	 * 			>0 if date1 < date2
	 */
	public static int daysBetween(Date date1, Date date2) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date1);
		long time1 = cal.getTimeInMillis();
		cal.setTime(date2);
		long time2 = cal.getTimeInMillis();
		// Integer division truncates toward zero, so 36 hours gives 1, -36 hours gives -1, and any
		// gap under a day gives 0.
		long between_days = (time2 - time1) / (1000 * 3600 * 24);
		LogUtil.i("coder", "between_days:" + between_days);
		// Going through the string makes a value outside int range throw NumberFormatException
		// instead of wrapping.
		return Integer.parseInt(String.valueOf(between_days));
	}
	
	/**get current month last day 
	 * @return
	 */
	public static int getCurrentMonthLastDay() {
		Calendar cal = Calendar.getInstance();
		// roll never changes the month, so rolling day 1 back by one wraps to this month's last
		// day. For example, a leap-year February gives 29.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.roll(Calendar.DAY_OF_MONTH, -1);
		int maxDate = cal.get(Calendar.DAY_OF_MONTH);
		return maxDate;
	}
	
	/**get alarm time by the setting day and tip time.
	 * if the day tipBeforeDay before setDay is not before the month last day, the alarm day will be month last day 
	 * @param setDay
	 * @param tipTime
	 * @param tipBeforeDay
	 * @return
	 */
	public static long getAlarmMillis(int setDay,String tipTime,int tipBeforeDay){
		Calendar cal=Calendar.getInstance();
		// The alarm day is setDay minus tipBeforeDay, capped at the month's last day. For example,
		// setDay 31 with tipBeforeDay 0 in a 30-day month gives the 30th.
		if(getCurrentMonthLastDay()>(setDay-tipBeforeDay))
			cal.set(Calendar.DAY_OF_MONTH, setDay-tipBeforeDay);
		else
			cal.set(Calendar.DAY_OF_MONTH, getCurrentMonthLastDay());
		cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(tipTime.split(":")[0]));
		cal.set(Calendar.MINUTE, Integer.parseInt(tipTime.split(":")[1]));
		cal.set(Calendar.SECOND, 0);
		long alarmBeginMillis = cal.getTimeInMillis();
		long nowMillis = System.currentTimeMillis();
		// A time already passed is pushed forward by this month's length. In a 31-day month, a
		// time 2 days past lands 29 days from now.
		if(alarmBeginMillis<nowMillis){
			alarmBeginMillis = (AlarmDateSetUtil.getCurrentMonthLastDay())*24*60*60*1000L-
					(nowMillis-alarmBeginMillis)+nowMillis;     //若本月提醒时间已经过了，则提醒时间推迟本月天数
		}
		Log.i(TAG, "提醒日期：" + new Date(alarmBeginMillis).toLocaleString());
		return alarmBeginMillis;
	}
	
	public static Date getDateBefore(Date d,int day){
		Calendar now =Calendar.getInstance();
		now.setTime(d);
		// The lenient calendar carries across months. March 2 minus 3 days gives February 27 in a
		// non-leap year.
		now.set(Calendar.DATE, now.get(Calendar.DATE)-day);
		return now.getTime();
	}
	
	/**
	 * @param day
	 * @param hour
	 * @param min
	 * @return
	 */
	public static String getTipDate(int day,int hour,int min){
		Calendar cal1 = Calendar.getInstance();
		Date date1 = cal1.getTime();
		Calendar cal2 = Calendar.getInstance();
		cal2.set(Calendar.DAY_OF_MONTH, day);
		cal2.set(Calendar.HOUR_OF_DAY, hour);
		cal2.set(Calendar.MINUTE, min);
		cal2.set(Calendar.SECOND, 0);
		Date date2 = cal2.getTime();
		LogUtil.i("coder", "date1:"+date1.toLocaleString());
		LogUtil.i("coder", "date2:"+date2.toLocaleString());
		int lastNum = daysBetween(date1,date2);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		// Under a day apart daysBetween gives 0 in both directions, so the millisecond difference
		// decides.
		if(lastNum == 0){
			if((date2.getTime()-date1.getTime())>0)
				return simpleDateFormat.format(date2);
			else
				return monthAdd(date2, simpleDateFormat);
		}else{
			if(lastNum>0)
				return simpleDateFormat.format(date2);
			else
				return monthAdd(date2, simpleDateFormat);
		}
	}

	public static String monthAdd(Date date2, SimpleDateFormat simpleDateFormat) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date2);
		// The lenient calendar rolls December into January. A day the next month lacks overflows,
		// so January 31 becomes March 3 in a non-leap year.
		cal.set(Calendar.MONTH, date2.getMonth()+1);
		return simpleDateFormat.format(cal.getTime());
	}

}
