/*
 * Date helpers that turn epoch-millisecond timestamps into display strings: a whole-day gap
 * between two dates, a relative label such as yesterday or N days ago, and a plain formatted date.
 */
package com.evneto.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeMethod {
	/**
	 * 返回两个日期的时间间隔，以天为单位
	 * @param fDate
	 * @param oDate
	 * @return
	 */
	public static int  getGapCount(Date fDate, Date oDate) {  
		
	      Calendar aCalendar = Calendar.getInstance();  
	  
	      aCalendar.setTime(fDate);  
	      aCalendar.set(Calendar.HOUR_OF_DAY, 0);
	      aCalendar.set(Calendar.MINUTE, 0);
	      aCalendar.set(Calendar.SECOND, 0);
	      aCalendar.set(Calendar.MILLISECOND, 0);
	      
	      Calendar bCalendar = Calendar.getInstance();  
	      bCalendar.setTime(oDate);
	      bCalendar.set(Calendar.HOUR_OF_DAY, 0);
	      bCalendar.set(Calendar.MINUTE, 0);
	      bCalendar.set(Calendar.SECOND, 0);
	      bCalendar.set(Calendar.MILLISECOND, 0);
         
	      // Both calendars were truncated to local midnight, so the gap counts calendar days:
	      // 23:59 on one day to 00:01 on the next gives 1. The result is negative when oDate is
	      // earlier than fDate.
	      int dayGap= (int)((bCalendar.getTime().getTime() - aCalendar.getTime().getTime()) / (1000 * 60 * 60*24));
	      
	      return dayGap ;  
	}
	
	/**
	 * 返回一个时间戳判断的日期描述，如：昨天、3天前
	 * @param timeStamp
	 * @return
	 */
	public static String getGapDateStr(String timeStamp){
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date destDate = null;
		try {
			// Formatting and reparsing the millisecond timestamp drops its milliseconds before the
			// day gap is computed.
			String stampStr=mSimpleDateFormat.format(Long.valueOf(timeStamp));
			destDate = mSimpleDateFormat.parse(stampStr);
		} catch (ParseException mParseException) {
		}
		Date todayDate = new Date();
		int temp = getGapCount(destDate,todayDate);
		String result="";
		if (temp == 0) {
		    SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		    result=format.format(destDate);
		} else if (temp == 1) {
		    result="昨天";
		} else if (temp == 2) {
			result="前天";
		} else if (temp > 2 && temp < 7) {
			result=temp+"天前";
		} else if (temp >= 7 && temp < 14) {
			result="一周前";
			
		} else {
			// Gaps of 14 days or more, and negative gaps from future timestamps, show the date as
			// yy/MM/dd; the week-ago label stays only if formatting throws.
			result="一周前";
		    try {
		    	SimpleDateFormat df = new SimpleDateFormat("yy/MM/dd");
				result=df.format(destDate);
			} catch (Exception e) {}
		}

		return result;
	}
	/**
	 * 返回一个指定格式的时间字符串
	 * @param stamp
	 * @param format
	 * @return
	 */
	public static String getFormatDate(String stamp,String format){
		String dateStr="";
		if(TextUtils.isEmpty(format)){
			format="yyyy/MM/dd";
		}
		SimpleDateFormat df = new SimpleDateFormat(format);
		if(!TextUtils.isEmpty(stamp)){
			try {
				// A non-numeric stamp is caught and leaves the empty string.
				dateStr=df.format(new Date(Long.valueOf(stamp)));
			} catch (NumberFormatException e) {
			}
		}
		return dateStr;
	}
}
