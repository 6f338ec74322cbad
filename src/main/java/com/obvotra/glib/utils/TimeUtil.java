/*
 * Formats and parses local-time dates as strings for display. It covers current-time stamps in
 * several patterns, stepping a day on "yyyy-MM-dd" strings, conversions from epoch seconds or
 * milliseconds, and Chinese relative labels such as "刚刚" or "N分钟前". Each method builds its own
 * SimpleDateFormat per call, so formatters are never shared between calls; the only shared state
 * is RAND, fixed when the class loads. Most parse failures print a stack trace and fall back to
 * the input, an empty string, 0 or false. The three relative-label methods run one identical
 * decision ladder; the epoch-based ones first format their value to a pattern string and reparse
 * it.
 */
package com.obvotra.glib.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class TimeUtil {

    /**
     * Generated once during class initialization, so every read in the process sees the same
     * 8-character string unless it is reassigned.
     */
    public static String RAND = getRandomString();

    /**
     * 年月日时分秒
     */
    @SuppressLint("SimpleDateFormat")
    public static String getNowYMDHMSTime() {
        SimpleDateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return timeformat.format(new Date());
    }


    /**
     * 年月日，加一天
     */
    public static String add(String string) {
        try {
            // Parses to local midnight of that day; Calendar.DATE addition carries across month
            // and year ends, so the last day of a month becomes the first of the next.
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(string);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DATE, +1);//+1 加一天
            date = calendar.getTime();
            string = formatData(date);
        } catch (ParseException e) {
            // On an unparsable string the caught exception leaves the input to be returned
            // unchanged.
            e.printStackTrace();
        }
        return string;
    }

    /**
     * 年月日，减一天（已过去的日期原样返回）
     */
    public static String sub(String string) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(string);
            Date nowDate = new Date();
            long nowLong = nowDate.getTime();
            long day = date.getTime();
            // The parsed value is local midnight, so once midnight has passed today's own date
            // also counts as past and is returned as given; only future dates are stepped back one
            // day.
            if (nowLong > day)
                return string;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DATE, -1);//-1 减一天
            date = calendar.getTime();
            string = formatData(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * 月日时分秒
     */
    @SuppressLint("SimpleDateFormat")
    public static String getNowMDHMSTime() {
        SimpleDateFormat timeformat = new SimpleDateFormat("MM-dd HH:mm:ss");
        return timeformat.format(new Date());
    }

    /**
     * 年月日时分秒毫秒
     */
    @SuppressLint("SimpleDateFormat")
    public static String getNowYMDHMSSTime() {
        // Produces 17 digits with no separators (4+2+2+2+2+2+3), so values from one time zone sort
        // as text in time order.
        SimpleDateFormat timeformat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return timeformat.format(new Date());
    }

    /**
     * 年月日
     */
    @SuppressLint("SimpleDateFormat")
    public static String getNowYMD() {
        SimpleDateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd");
        return timeformat.format(new Date());
    }

    /**
     * 年月：上个月、本月、下个月
     */
    @SuppressLint("SimpleDateFormat")
    public static List<String> getNowYM() {
        // The list always holds three entries in the order previous month, current month, next
        // month.
        List<String> result = new ArrayList<>();
        SimpleDateFormat timeformat = new SimpleDateFormat("yyyy-MM");
        Date nowDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(nowDate);
        // Calendar clamps the day when the target month is shorter, e.g. day 31 moved back into a
        // 30-day month lands on day 30, so the "yyyy-MM" text is still the adjacent month.
        calendar.add(Calendar.MONTH, -1);//上个月
        Date beforeDate = calendar.getTime();
        // A fresh Calendar is needed because the previous one has already been shifted back a
        // month and would otherwise give the current month.
        calendar = Calendar.getInstance();
        calendar.setTime(nowDate);
        calendar.add(Calendar.MONTH, +1);//下个月
        Date nextDate = calendar.getTime();
        result.add(timeformat.format(beforeDate));
        result.add(timeformat.format(nowDate));
        result.add(timeformat.format(nextDate));
        return result;
    }

    /**
     * 年月日时分秒
     */
    @SuppressLint("SimpleDateFormat")
    public static String getYMDHMS(Date date) {
        SimpleDateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return timeformat.format(date);
    }

    /**
     * 时分秒
     */
    @SuppressLint("SimpleDateFormat")
    public static String getHMS() {
        SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm:ss");
        return timeformat.format(new Date());
    }

    /**
     * 日期转时间戳
     */
    public static long dateToStamp(String dateStr) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateStr);
            // Returns epoch milliseconds; an unparsable string falls through to the 0 below.
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取当前的时间
     */
    public static String getData() {
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return format.format(new Date());
    }

    /**
     * Demo entry point printing the relative label for a fixed timestamp with no weekday suffix.
     */
    public static void main(String[] args) {
        System.out.println(formatDisplayTime("2017-08-21 17:14:24", null));
    }

    /**
     * 获取随机字符串
     */
    public static String getRandomString() {
        // 生成随机数字和字母,
        Random random = new Random();
        StringBuffer db = new StringBuffer();
        // Each of the 8 characters is drawn independently and uniformly from 36 lowercase letters
        // and digits, giving 36^8 possible strings.
        for (int i = 0; i < 8; i++) {
            db.append("abcdefghijklmnopqrstuvwxyz0123456789"
                    .charAt(random.nextInt("abcdefghijklmnopqrstuvwxyz0123456789"
                            .length())));
        }

        return db.toString();
    }


    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" string into a Chinese relative label and, when week equals
     * "week", appends two spaces and a weekday name; a null or unparsable time leaves the label
     * part empty.
     */
    public static String formatDisplayTime(String time, String week) {
        String timeStr = "";
        try {
            if (time != null) {
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                Date time1 = sdf.parse(time);
                Date time2 = new Date();
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy");
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");

                // Formatting now to "yyyy" and reparsing drops month, day and time, giving
                // midnight on January 1 of the current year.
                Date today = new Date(sdf1.parse(sdf1.format(time2)).getTime());
                // The same format-then-parse round trip with "yyyy-MM-dd" truncates now to today's
                // local midnight.
                Date todayStart = new Date(sdf2.parse(sdf2.format(time2)).getTime());
                // Steps back exactly 24 hours from today's midnight.
                Date yesterdayStart = new Date(todayStart.getTime() - 60 * 60 * 24 * 1000);

                if (time1 != null) {
                    SimpleDateFormat sdf0 = new SimpleDateFormat("MM月dd日");
                    long difTime = time2.getTime() - time1.getTime();
                    // Branch order matters: times from earlier years get the full date first, then
                    // gaps under a minute, under an hour and within today get relative labels; a
                    // future time has a negative difTime and lands on "刚刚".
                    if (time1.before(today)) {
                        timeStr = new SimpleDateFormat("yyyy年MM月dd日").format(time1);
                    } else if (difTime < 60 * 1000) {
                        timeStr = "刚刚";
                    } else if (difTime < 60 * 60 * 1000) {
                        // The long division truncates before Math.ceil sees it, e.g. 150000 ms /
                        // 60000 = 2 gives "2分钟前".
                        timeStr = (int) Math.ceil(difTime / (60 * 1000))
                                + "分钟前";
                    } else if (difTime < 24 * 60 * 60 * 1000 && time1.after(todayStart)) {
                        timeStr = (int) Math.ceil(difTime / (60 * 60 * 1000))
                                + "小时前";
                    } else if (time1.after(yesterdayStart) && time1.before(todayStart)) {
                        timeStr = ("昨天") + new SimpleDateFormat("HH:mm").format(time1);
                    } else {
                        timeStr = sdf0.format(time1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (week != null && week.equals("week")) {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
                    "星期六"};
            Calendar cal = Calendar.getInstance();
            try {
                // If time is null or unparsable the exception is caught and cal keeps the current
                // instant, so today's weekday is appended instead.
                cal.setTime(sdf1.parse(time));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
            // weekDays starting at 星期日.
            int w = cal.get(Calendar.DAY_OF_WEEK) - 1; // 指示一个星期中的某天。
            if (w < 0) {
                w = 0;
            }
            timeStr += "  " + weekDays[w];
        }
        return timeStr;
    }

    public static boolean isTimeOut(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        boolean temp = false;
        try {
            Date beginTime = sdf.parse(time);
            Date endTime = new Date();
            // True only when the parsed time lies strictly after now; an unparsable string leaves
            // temp false.
            temp = (beginTime.getTime() - endTime.getTime()) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    public static String formatTimes(long givenTimes) {
        long currentTime = new Date().getTime();
        // givenTimes is epoch seconds; the elapsed milliseconds are split into whole days, hours,
        // minutes and seconds, without zero padding.
        long times = (currentTime - givenTimes * 1000);
        long day = times / (1000 * 60 * 60 * 24);
        long hour = (times % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minute = (times % (1000 * 60 * 60)) / (1000 * 60);
        long second = (times % (1000 * 60)) / 1000;
        // Leading zero units are dropped: 90061 s elapsed gives "1天 1:1:1", while 125 s gives
        // "2:5".
        if (day != 0) {
            return day + "天 " + hour + ":" + minute + ":" + second;
        } else if (hour != 0) {
            return hour + ":" + minute + ":" + second;
        } else {
            return minute + ":" + second;
        }
    }

    public static boolean isSameDate(String time1, String time2) {
        Date date1;
        Date date2;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Either string failing to parse makes the method return false rather than throw.
            date1 = sdf.parse(time1);
            date2 = sdf.parse(time2);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        // Compares calendar year, month and day in the default time zone, ignoring the time of
        // day.
        boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        boolean isSameMonth = isSameYear
                && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);

        return isSameMonth
                && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
    }

    public static String formatData(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // The epoch milliseconds are passed as a long, which format accepts as a Number; the
        // result is the date part only.
        return format.format(date.getTime());
    }

    public static String formatData(Date date, String timeFormat) {
        // The caller supplies the pattern; a malformed one makes the SimpleDateFormat constructor
        // throw before any formatting.
        SimpleDateFormat format = new SimpleDateFormat(timeFormat);
        return format.format(date.getTime());
    }

    public static String formatTime(String str) {
        // str must be decimal epoch seconds; parseLong's NumberFormatException is not caught here
        // and reaches the caller.
        long time = Long.parseLong(str);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The long literal 1000l keeps the seconds-to-milliseconds multiplication in long
        // arithmetic.
        return format.format(time * 1000l);
    }

    public static String formatTimeYMD(String str) {
        long time = Long.parseLong(str);
        // Same seconds-based conversion as formatTime(String), keeping only year, month and day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(time * 1000l);
    }

    public static String formatDisplayTime(String str) {

        // Parsed before the try block, so non-numeric input throws to the caller instead of
        // returning an empty label.
        long time = Long.parseLong(str);
        String timeStr = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Epoch seconds are rendered and reparsed below, which drops sub-second precision before
        // the same relative-label ladder runs.
        String times = format.format(time * 1000l);
        try {
            if (times != null) {
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                Date time1 = sdf.parse(times);
                Date time2 = new Date();
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy");
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");

                Date today = new Date(sdf1.parse(sdf1.format(time2)).getTime());
                Date todayStart = new Date(sdf2.parse(sdf2.format(time2)).getTime());
                Date yesterdayStart = new Date(todayStart.getTime() - 60 * 60 * 24 * 1000);

                if (time1 != null) {
                    SimpleDateFormat sdf0 = new SimpleDateFormat("MM月dd日");
                    long difTime = time2.getTime() - time1.getTime();
                    if (time1.before(today)) {
                        timeStr = new SimpleDateFormat("yyyy年MM月dd日").format(time1);
                    } else if (difTime < 60 * 1000) {
                        timeStr = "刚刚";
                    } else if (difTime < 60 * 60 * 1000) {
                        timeStr = (int) Math.ceil(difTime / (60 * 1000))
                                + "分钟前";
                    } else if (difTime < 24 * 60 * 60 * 1000 && time1.after(todayStart)) {
                        timeStr = (int) Math.ceil(difTime / (60 * 60 * 1000))
                                + "小时前";
                    } else if (time1.after(yesterdayStart) && time1.before(todayStart)) {
                        timeStr = ("昨天") + new SimpleDateFormat("HH:mm").format(time1);
                    } else {
                        timeStr = sdf0.format(time1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStr;
    }


    public static String formatTime(long times) {
        String timeStr = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Unlike the String overloads, times here is already in milliseconds and is not multiplied
        // by 1000.
        String time = format.format(times);
        try {
            if (time != null) {
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                Date time1 = sdf.parse(time);
                Date time2 = new Date();
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy");
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");

                Date today = new Date(sdf1.parse(sdf1.format(time2)).getTime());
                Date todayStart = new Date(sdf2.parse(sdf2.format(time2)).getTime());
                Date yesterdayStart = new Date(todayStart.getTime() - 60 * 60 * 24 * 1000);

                if (time1 != null) {
                    SimpleDateFormat sdf0 = new SimpleDateFormat("MM月dd日");
                    long difTime = time2.getTime() - time1.getTime();
                    if (time1.before(today)) {
                        timeStr = new SimpleDateFormat("yyyy年MM月dd日").format(time1);
                    } else if (difTime < 60 * 1000) {
                        timeStr = "刚刚";
                    } else if (difTime < 60 * 60 * 1000) {
                        timeStr = (int) Math.ceil(difTime / (60 * 1000))
                                + "分钟前";
                    } else if (difTime < 24 * 60 * 60 * 1000 && time1.after(todayStart)) {
                        timeStr = (int) Math.ceil(difTime / (60 * 60 * 1000))
                                + "小时前";
                    } else if (time1.after(yesterdayStart) && time1.before(todayStart)) {
                        timeStr = "昨天" + new SimpleDateFormat("HH:mm").format(time1);
                    } else {
                        timeStr = sdf0.format(time1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStr;
    }

}
