/*
 * Builds Chinese-labelled date strings for pickers and converts between date formats.
 * CreateData(min, max) splits both bounds into year, month and day fields held in static state,
 * then initData fills the shared static strArray with one 年月日 string per day; CreateData() returns
 * that same list, so each range call clears and refills it in place. getWeekDays and getWeek build
 * ten-slot table headers: two label cells, then eight day cells.
 */
package com.galdaria.whellview;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtil {

    public static String CurrentDate = "今天";

    private static int START_YEAR, END_YEAR;

    private static int START_month, END_month;

    private static int START_day, End_day;


    private static String[] months_big = {"1", "3", "5", "7", "8", "10", "12"}; // 大月份
    private static String[] months_little = {"4", "6", "9", "11"}; // 小月

    private static List<String> list_big = null;

    private static List<String> list_little = null;

    static {

        list_big = Arrays.asList(months_big);
        list_little = Arrays.asList(months_little);
    }

    Calendar c = Calendar.getInstance();
    int curHours = c.get(Calendar.HOUR_OF_DAY);
    int curMinutes = c.get(Calendar.MINUTE);

    static List<String> strArray = new ArrayList<String>();

    public static List<String> CreateData() {
        return strArray;
    }

    public static String[] getWeekDays() {
        SimpleDateFormat df = new SimpleDateFormat("E\nd");

        Calendar calendar = Calendar.getInstance();
        // Walk back to the nearest Monday (Calendar.MONDAY is 2), staying put if today is already
        // Monday.
        while (calendar.get(Calendar.DAY_OF_WEEK) != 2) {
            calendar.add(Calendar.DATE, -1);
        }

        String[] dates = new String[10];
        dates[0] = "姓名";
        dates[1] = "职务";
        // Eight cells from that Monday, each short weekday name, newline, day of month, so the
        // last cell is the following Monday.
        for (int i = 2; i < 10; i++) {
            dates[i] = df.format(calendar.getTime());
            calendar.add(Calendar.DATE, 1);
        }
        return dates;
    }


    public static String[] getWeek(List<String> datalist) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;

        String[] dates = new String[10];
        dates[0] = "姓名";
        dates[1] = "职务";
        for (int i = 2; i < 10; i++) {
            date = null;
            // Entries past the first eight are ignored; a missing or unparsable entry leaves its
            // cell empty, e.g. a three-entry list fills cells 2 to 4 and blanks 5 to 9.
            if ((i - 2) < datalist.size()) {
                try {
                    date = format.parse(datalist.get(i - 2));
                } catch (ParseException e) {
                    System.out.println("输入的日期格式不合理！");
                }
            }

            SimpleDateFormat sdf = new SimpleDateFormat("E\nd");
            String week = date == null ? "" : sdf.format(date);
            dates[i] = week;
        }
        return dates;
    }

    /**
     * 生成从minYear年到maxYear每天的日期，并返回对应的字符串
     *
     * @return
     */
    public static List<String> CreateData(long min, long max) {
        // A bound of 0 means now for min and the same moment two years ahead for max.
        if (min == 0) {
            min = System.currentTimeMillis();
        }
        if (max == 0) {
            Date d = new Date(); //这是获取到了当前时间
            Calendar now = Calendar.getInstance();
            now.setTime(d);
            now.set(Calendar.YEAR, now.get(Calendar.YEAR) + 2);
            max = now.getTimeInMillis();
        }
        // Unpadded pattern, so the split parts parse directly as plain numbers.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-M-d");
        String startStr = df.format(new Date(min));
        String endStr = df.format(new Date(max));

        String[] start_Strs = startStr.split("-");
        START_YEAR = Integer.parseInt(start_Strs[0]);
        START_month = Integer.parseInt(start_Strs[1]);
        START_day = Integer.parseInt(start_Strs[2]);

        String[] end_Strs = endStr.split("-");
        END_YEAR = Integer.parseInt(end_Strs[0]);
        END_month = Integer.parseInt(end_Strs[1]);
        End_day = Integer.parseInt(end_Strs[2]);

        return initData();
    }

    private static List<String> initData() {
        strArray.clear();
        for (int i = START_YEAR; i <= END_YEAR; i++) {
            String year_str = i + "年";
            // Months start at the start month only in the start year and stop at the end month
            // only in the end year; other years run 1 to 12.
            for (int j = ((i == START_YEAR) ? START_month : 1); j <= ((i == END_YEAR) ? END_month : 12); j++) {
                String month_str = j + "月";
                int max_day = 31;
                if (list_big.contains(String.valueOf(j))) {
                    max_day = 31;
                } else if (list_little.contains(String.valueOf(j))) {
                    max_day = 30;
                } else {
                    // 闰年
                    if (((i % 4 == 0) && (i % 100 != 0)) || (i % 400 == 0)) {
                        max_day = 29;
                    } else {
                        max_day = 28;
                    }
                }

                // Days are clipped the same way, so starting on day 30 of month 12 in year Y
                // yields Y年12月30日, Y年12月31日, then Y+1年1月1日.
                for (int k = (((i == START_YEAR) && (j == START_month)) ? START_day : 1); k <= (((i == END_YEAR) && (j == END_month)) ? End_day : max_day); k++) {
                    String day_str = k + "日";
                    strArray.add(year_str + month_str + day_str);
                }
            }
        }

        return strArray;
    }

    /**
     * 获取当前时间
     *
     * @return
     */
    public static String getCurrentDate() {
        // Same unpadded pattern as the strings in strArray, so the result can be looked up in that
        // list.
        DateFormat formatter = new SimpleDateFormat("yyyy年M月d日");
        return formatter.format(System.currentTimeMillis());
    }

    public static int getCurrenthours() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getCurrentMinutes() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }


    /**
     * A parse failure with the weekday-newline-day pattern propagates to the caller.
     */
    public static void dayForWeek(String pTime) throws Throwable {
        SimpleDateFormat df = new SimpleDateFormat("E\nd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(df.parse(pTime));

        String work = df.format(df.parse(pTime));
        System.out.println(work);

    }


    /**
     * 将时间格式 yyyy年MM月dd日 H:m 转换为 yyyy-MM-dd HH:mm
     *
     * @param pTime
     * @return
     */
    public static String DateFormat(String pTime) {
        String reTime = "";
        try {
            // Input hours and minutes may be unpadded; output pads them to two digits. On
            // ParseException the stack trace is printed and an empty string returned.
            DateFormat format = new SimpleDateFormat("yyyy年MM月dd日 H:m");
            Date dDate = format.parse(pTime);
            DateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            reTime = format2.format(dDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return reTime;
    }

    /**
     * 将时间转换为对应格式
     *
     * @param time
     * @return
     */
    public static String DateFormat(long time) {
        DateFormat format = new SimpleDateFormat("yyyy年MM月dd日 H:m");
        // The argument is taken as seconds, so 90 becomes 90000 milliseconds before formatting in
        // the default time zone.
        Date dDate = new Date(time * 1000);

        return format.format(dDate);
    }
}
