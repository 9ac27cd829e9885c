/*
 * Formats and parses dates through one shared SimpleDateFormat. Each call reapplies its pattern
 * while holding a lock on that formatter, because the formatter keeps mutable state.
 * getNow_Calendar is the single parsing path: an empty string means the current time, otherwise
 * the text is parsed and optionally shifted by whole days. The string-returning methods pass that
 * Calendar back into getNow(Date, String), so parsing and formatting use the same pattern. Blank
 * patterns fall back to yyyy-MM-dd HH:mm:ss, and several wrappers turn failures into an empty
 * string.
 */
package tmis.utility.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 日期、时间通用方法工具类
 *
 * @ClassName: DateUtil
 */
public class DateUtil {

    /**
     * Days per month in a common year.
     */
    private static final int[] dayArray = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    private static SimpleDateFormat sdf = new SimpleDateFormat();

    /**
     * 将当前Calendar，按照格式化规则转换成对应的本地时间字串
     *
     * @Title: getNow
     * @param cal
     * @param _Format
     * @return
     */
    public static synchronized String getNow(Calendar cal, String _Format) {
        return getNow(cal.getTime(), _Format);
    }

    /**
     * 将当前时间戳Date，按照格式化规则转换成对应的本地时间字串
     *
     * @Title: getNow
     * @param date
     * @param _Format
     * @return
     */
    public static synchronized String getNow(Date date, String _Format) {
        if (_Format == null || _Format.trim().length() == 0) _Format = "yyyy-MM-dd HH:mm:ss";
        synchronized (sdf) {
            // The pattern is set inside the lock because another call may have left a different
            // pattern on the shared formatter.
            sdf.applyPattern(_Format);
            String str = sdf.format(date);
            return str;
        }
    }

    /**
     * 获取系统当前本地Calendar值
     *
     * @Title: getNow_Calendar
     * @param _Format
     * @return
     */
    public static synchronized Calendar getNow_Calendar(String _Format) {
        return getNow_Calendar("", _Format);
    }

    /**
     * 将对应格式时间字串，转换成对应的Calendar值
     *
     * @param strDate
     * @param _Format
     * @return
     */
    public static synchronized Calendar getNow_Calendar(String strDate, String _Format) {
        return getNow_Calendar(strDate, _Format, 0);
    }

    /**
     * 将对应格式时间字串，转换成对应的Calendar值，并可增减天数
     *
     * @param strDate
     * @param _Format
     * @param _AddDay
     * @return
     */
    public static synchronized Calendar getNow_Calendar(String strDate, String _Format, int _AddDay) {
        if (_Format == null || _Format.trim().length() == 0) _Format = "yyyy-MM-dd HH:mm:ss";
        synchronized (sdf) {
            Calendar cal = null;
            sdf.applyPattern(_Format);
            try {
                if (strDate == null || strDate.trim().length() == 0) {
                    cal = GregorianCalendar.getInstance();
                } else {
                    // parse reads only as much text as the pattern needs, so a full timestamp
                    // parsed with yyyy-MM-dd keeps just the date part.
                    sdf.parse(strDate);
                    // A copy of the formatter's own Calendar, holding the value just parsed.
                    // Later parses through sdf do not change the returned object.
                    cal = (Calendar) sdf.getCalendar().clone();
                }
                if (_AddDay != 0) {
                    // Calendar.add rolls across month and year ends, so adding 1 to the last day
                    // of a month gives the first day of the next month.
                    cal.add(Calendar.DATE, _AddDay);
                }
            } catch (Exception e) {
                // On a parse failure cal stays null and is returned. Callers then fail on
                // getTime(), which some of them catch and turn into an empty string.
                e.getMessage();
            }
            return cal;
        }
    }

    /**
     * 将对应格式时间字串，并按指定格式处理
     *
     * @param strDate
     * @param _Format
     * @return
     */
    public static synchronized String getNow(String strDate, String _Format) {
        if (_Format == null || _Format.trim().length() == 0) _Format = "yyyy-MM-dd HH:mm:ss";
        // Parsing and then formatting with one pattern normalizes the text. This overload catches
        // nothing, so unparseable input reaches its caller as an exception.
        return getNow(getNow_Calendar(strDate, _Format).getTime(), _Format);
    }

    /**
     * 将时间字符串，按yyyy-MM-dd HH:mm:ss格式处理
     *
     * @Title: getNow
     * @param strDate
     * @return
     */
    public static synchronized String getNow(String strDate) {
        // The empty pattern selects the default in both calls, so input and output use yyyy-MM-dd
        // HH:mm:ss. An empty strDate gives the current time.
        return getNow(getNow_Calendar(strDate, "").getTime(), "");
    }

    /**
     * 获取当前时间字串，格式为yyyy-MM-dd HH:mm:ss
     *
     * @Title: getNow
     * @return
     */
    public static synchronized String getNow() {
        String strReturn = "";

        try {
            strReturn = getNow(GregorianCalendar.getInstance(), "yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {
        }
        return strReturn;
    }

    /**
     * 获取当前时间字串，格式为yyyy-MM-dd HH:mm
     *
     * @return
     */
    public static synchronized String getNow_View() {
        String strReturn = "";

        try {
            strReturn = getNow(GregorianCalendar.getInstance(), "yyyy-MM-dd HH:mm");
        } catch (Exception e) {
        }
        return strReturn;
    }


    public static synchronized String getNow_View(String strDate) {
        String strReturn = "";
        try {
            String _Format = "yyyy-MM-dd HH:mm";
            // Seconds fall outside this pattern, so they are dropped from a full timestamp.
            strReturn = getNow(getNow_Calendar(strDate, _Format).getTime(), _Format);
        } catch (Exception e) {
        }
        return strReturn;
    }

    /**
     * 将当前时间，按传入格式返回对应的字串
     *
     * @param _Format
     * @return
     */
    public static synchronized String getNow_DiyFormat(String _Format) {
        String strReturn = "";

        try {
            Calendar cal = GregorianCalendar.getInstance();

            // A null or blank pattern falls back to the default inside getNow(Date, String).
            strReturn = getNow(cal, _Format);
        } catch (Exception e) {
        }
        return strReturn;
    }


    /**
     * 获取当前日期，并按"yyyy-MM-dd"格式转换返回
     *
     * @Title: getDate
     * @return
     */
    public static synchronized String getDate() {
        return getDate("");
    }

    /**
     * 获取当前日期，并按"yyyy-MM-dd"格式转换返回
     *
     * @param strDate
     * @return
     */
    public static synchronized String getDate(String strDate) {
        return getDate(strDate, 0);
    }

    public static synchronized String getDate(int _AddDay) {
        return getDate("", _AddDay);
    }

    public static synchronized String getDate(String strDate, int _AddDay) {
        String strReturn = "";

        try {
            String _Format = "yyyy-MM-dd";
            // A positive _AddDay moves forward and a negative one moves back. With an empty
            // strDate the offset applies to today, so getDate(-1) gives yesterday as yyyy-MM-dd.
            strReturn = getNow(getNow_Calendar(strDate, _Format, _AddDay).getTime(), _Format);
        } catch (Exception e) {
        }
        return strReturn;
    }
}
