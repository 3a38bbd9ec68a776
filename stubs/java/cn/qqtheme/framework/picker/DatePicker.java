// Stand-in for the AndroidPicker library (cn.qqtheme.framework, not served by any registry): only the members the app calls.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

import cn.qqtheme.framework.util.DateUtils;

/** Year/month/day (mode 0) or year/month (mode 1) picker. Callbacks get zero-padded strings ("2024", "03", "07"). */
public class DatePicker extends WheelPicker {
    public static final int YEAR_MONTH_DAY = 0;
    public static final int YEAR_MONTH = 1;

    private final int mode;
    private int startYear = 1900, startMonth = 1, startDay = 1;
    private int endYear = 2100, endMonth = 12, endDay = 31;
    private int selectedYear, selectedMonth, selectedDay;
    private OnDatePickListener onDatePickListener;
    private NumberPicker yearWheel, monthWheel, dayWheel;

    public DatePicker(Activity activity, int mode) {
        super(activity);
        this.mode = mode;
        Calendar today = Calendar.getInstance();
        selectedYear = today.get(Calendar.YEAR);
        selectedMonth = today.get(Calendar.MONTH) + 1;
        selectedDay = today.get(Calendar.DAY_OF_MONTH);
    }

    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    /** Year-month mode: the range starts on the first day of the month. */
    public void setRangeStart(int year, int month) {
        setRangeStart(year, month, 1);
    }

    /** Year-month mode: the range ends on the last day of the month. */
    public void setRangeEnd(int year, int month) {
        setRangeEnd(year, month, DateUtils.calculateDaysInMonth(year, month));
    }

    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void setSelectedItem(int year, int month) {
        setSelectedItem(year, month, 1);
    }

    public void setOnDatePickListener(OnDatePickListener listener) {
        onDatePickListener = listener;
    }

    @Override
    protected void addWheels(LinearLayout row) {
        // A selection outside the range opens on the nearest end of the range.
        int y = selectedYear, m = selectedMonth, d = selectedDay;
        int selected = y * 10000 + m * 100 + d;
        if (selected < startYear * 10000 + startMonth * 100 + startDay) {
            y = startYear; m = startMonth; d = startDay;
        } else if (selected > endYear * 10000 + endMonth * 100 + endDay) {
            y = endYear; m = endMonth; d = endDay;
        }
        // Each column is a platform NumberPicker widget rather than the library's own drawn wheel,
        // so the wheels look and scroll like the platform's.
        yearWheel = addWheel(row, false);
        monthWheel = addWheel(row, true);
        if (mode == YEAR_MONTH_DAY) {
            dayWheel = addWheel(row, true);
        } else {
            dayWheel = null;
        }
        setWheelRange(yearWheel, startYear, endYear, y);
        updateMonthAndDay(m, d);
        NumberPicker.OnValueChangeListener follow = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateMonthAndDay(monthWheel.getValue(), dayWheel == null ? 1 : dayWheel.getValue());
            }
        };
        yearWheel.setOnValueChangedListener(follow);
        monthWheel.setOnValueChangedListener(follow);
    }

    /** Limits the month wheel to the chosen year and the day wheel to the chosen month. */
    private void updateMonthAndDay(int month, int day) {
        int year = yearWheel.getValue();
        setWheelRange(monthWheel, year == startYear ? startMonth : 1, year == endYear ? endMonth : 12, month);
        if (dayWheel != null) {
            month = monthWheel.getValue();
            int minDay = year == startYear && month == startMonth ? startDay : 1;
            int maxDay = DateUtils.calculateDaysInMonth(year, month);
            if (year == endYear && month == endMonth) {
                maxDay = Math.min(maxDay, endDay);
            }
            setWheelRange(dayWheel, minDay, maxDay, day);
        }
    }

    @Override
    protected void onSubmit() {
        updateMonthAndDay(monthWheel.getValue(), dayWheel == null ? 1 : dayWheel.getValue());
        String year = String.valueOf(yearWheel.getValue());
        String month = DateUtils.fillZero(monthWheel.getValue());
        if (mode == YEAR_MONTH_DAY && onDatePickListener instanceof OnYearMonthDayPickListener) {
            ((OnYearMonthDayPickListener) onDatePickListener).onDatePicked(year, month,
                    DateUtils.fillZero(dayWheel.getValue()));
        } else if (mode == YEAR_MONTH && onDatePickListener instanceof OnYearMonthPickListener) {
            ((OnYearMonthPickListener) onDatePickListener).onDatePicked(year, month);
        }
    }

    public interface OnDatePickListener {
    }

    public interface OnYearMonthDayPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnYearMonthPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month);
    }
}
