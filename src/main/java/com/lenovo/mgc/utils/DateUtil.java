/*
 * Turns millisecond timestamps into display strings: short dates, times of day, and relative
 * labels in minutes, hours or days. All the methods share static formatters that are set up once
 * when the class loads. getDateTimeString(long) and friendlyTime2 call thisYear to choose between
 * a pattern with the year and one without it. getDateTimeString(long) also reads the app's
 * resources, so MgcApplication must be ready before it is called.
 */
package com.lenovo.mgc.utils;

import android.text.format.DateUtils;
import android.text.format.Time;

import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtil {
    private static final DateFormat format1 = new SimpleDateFormat("MM月dd日");
    private static final DateFormat format2 = new SimpleDateFormat("HH:mm");
    private static final DateFormat format3 = new SimpleDateFormat("yyyy-MM-dd");
    private static final DateFormat format4 = new SimpleDateFormat("MM-dd HH:mm:ss");
    private static final DateFormat format5 = new SimpleDateFormat("yyyy年MM月dd日");
    private static final DateFormat format6 = new SimpleDateFormat("MM月dd日");
    private static final DateFormat format7 = new SimpleDateFormat("yyyy年MM月dd日");
    private static final DateFormat format8 = new SimpleDateFormat("MM/dd/yyyy");
    private static final DateFormat format9 = new SimpleDateFormat("MM/dd/yyyy");

    private DateUtil() {
    }

    static {
        // Each formatter gets the default time zone read once at class load, so a later change to
        // the default zone is not picked up. Any exception here is swallowed, so class loading
        // goes on.
        try {
            TimeZone timeZone = TimeZone.getDefault();
            format1.setTimeZone(timeZone);
            format2.setTimeZone(timeZone);
            format3.setTimeZone(timeZone);
            format4.setTimeZone(timeZone);
            format5.setTimeZone(timeZone);
            format6.setTimeZone(timeZone);
            format7.setTimeZone(timeZone);
        } catch (Exception e) {

        }
    }
    

	public static String getDateTimeString(long dateTime) {
        // The resources are read before the dateTime check, so MgcApplication.getInstance() is
        // needed even for non-positive input.
        String language = MgcApplication.getInstance().getResources()
                .getConfiguration().locale.toString();
        // Locale.CHINESE prints as zh, so any locale string containing zh, such as zh_CN or zh_TW,
        // takes the Chinese patterns.
        String localLang = Locale.CHINESE.toString();

        String today = MgcApplication.getInstance().getString(R.string.today);

        Date inputDate = new Date(dateTime);

        if (dateTime <= 0) {
            return "";
        } else {
            String dateString;

            if (thisYear(dateTime)) {
                if (DateUtils.isToday(dateTime)) {
                    dateString = today + " " + format2.format(inputDate);
                } else {
                    // A past day in this year prints as MM月dd日 under a Chinese locale and as
                    // MM/dd/yyyy otherwise, so only the non-Chinese form shows the year here.
                    if (language.contains(localLang)) {
                        dateString = format1.format(inputDate);
                    } else {
                        dateString = format9.format(inputDate);
                    }
                }

            } else {
                if (language.contains(localLang)) {
                    dateString = format5.format(inputDate);
                } else {
                    dateString = format8.format(inputDate);
                }
            }
            if (dateString == null) {
                return "";
            } else {
                return dateString;
            }
        }
    }
	
	
	public static String getDateTimeString(Timestamp timestamp) {
		// Creates a new formatter on each call, using the default zone; a Timestamp is a Date, so
		// it is formatted directly.
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(timestamp);
	}
	 
    public static boolean thisYear(long when) {    
        Time time = new Time();                            
        time.set(when);                                     
        int thenYear = time.year;                        
        time.set(System.currentTimeMillis());            
        return (thenYear == time.year);                
    } 

    public static String getDateTimeStringWithSecond(long dateTime) {
        Date inputDate = new Date(dateTime);
        return format4.format(inputDate);
    }

    public static boolean judgeTimeClose(long preTime, long posTime) {
        // True when posTime is at least 180000 ms (3 minutes) after preTime. For example, 0 and
        // 180000 give true, 0 and 179999 give false, and a posTime earlier than preTime gives
        // false.
        return posTime - preTime >= 3 * 60 * 1000;
    }

    public static String friendlyTime2(long timeInMillis) {
        if (timeInMillis == 0) {
            return "";
        }
        Date time = new Date(timeInMillis);
        if (time == null) {
            return "";
        } else {
            Calendar cal = Calendar.getInstance();
            // 先针对是否同一天的情况处理
            String curDate = format3.format(cal.getTime());
            String paramDate = format3.format(time);

            // Same-day is decided by comparing yyyy-MM-dd strings in the local zone, so crossing
            // local midnight sends the value to the date branch even if only minutes have passed.
            if (curDate.equals(paramDate)) {
                int hour = (int) ((cal.getTimeInMillis() - time.getTime()) / 3600000);
                if (hour == 0) {
                    // Elapsed minutes are truncated and raised to at least 1, so 30 seconds gives
                    // 1分钟前 and 59 minutes gives 59分钟前. From 60 minutes on, the hour count is used
                    // instead, so 125 minutes gives 2小时前.
                    return Math.max(
                            (cal.getTimeInMillis() - time.getTime()) / 60000, 1)
                            + "分钟前";
                } else {
                    return hour + "小时前";
                }
            } else {
                if (thisYear(timeInMillis)) {
                    return format6.format(time);
                } else {
                    return format7.format(time);
                }
            }
        }
    }

    public static String friendlyTime(long timeInMillis) {
        String ftime = "";
        Date time = new Date(timeInMillis);

        if (time == null) {
            ftime = "Unknown";
        } else {
            Calendar cal = Calendar.getInstance();

            // 先针对是否同一天的情况处理
            String curDate = format3.format(cal.getTime());
            String paramDate = format3.format(time);
            if (curDate.equals(paramDate)) {
                int hour = (int) ((cal.getTimeInMillis() - time.getTime()) / 3600000);
                if (hour == 0) {
                    ftime = Math.max(
                            (cal.getTimeInMillis() - time.getTime()) / 60000, 1)
                            + "分钟前";
                } else {
                    ftime = hour + "小时前";
                }
                return ftime;
            }

            // These divide by 86400000 with no zone offset, so days counts UTC day boundaries, not
            // local ones. It can be 0 even after the local-date check failed, and the next branch
            // handles that like the same-day case.
            long lt = time.getTime() / 86400000;
            long ct = cal.getTimeInMillis() / 86400000;
            int days = (int) (ct - lt);

            // One day gives 昨天, two give 前天, three to ten give N天前, and more than ten fall back to
            // yyyy-MM-dd. A time later than now makes days negative, matches no branch and returns
            // "".
            if (days == 0) {
                int hour = (int) ((cal.getTimeInMillis() - time.getTime()) / 3600000);
                if (hour == 0) {
                    ftime = Math.max(
                            (cal.getTimeInMillis() - time.getTime()) / 60000, 1)
                            + "分钟前";
                } else {
                    ftime = hour + "小时前";
                }
            } else if (days == 1) {
                ftime = "昨天";
            } else if (days == 2) {
                ftime = "前天";
            } else if (days > 2 && days <= 10) {
                ftime = days + "天前";
            } else if (days > 10) {
                ftime = format3.format(time);
            }
        }
        return ftime;
    }

}
