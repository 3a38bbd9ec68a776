// Stand-in for the AndroidPicker library (cn.qqtheme.framework, not served by any registry): only the members the app calls.
package cn.qqtheme.framework.util;

import java.util.Calendar;

public class DateUtils {

    /** Number of days in the given month (month 1-12). */
    public static int calculateDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Pads to two digits: 7 becomes "07", 12 stays "12". */
    public static String fillZero(int number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }
}
