// Stand-in for the AndroidPicker library (cn.qqtheme.framework, not served by any registry): only the members the app calls.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

import cn.qqtheme.framework.util.DateUtils;

/** Hour/minute picker. Only the 24-hour mode (0) the app uses exists; callbacks get "08", "05". */
public class TimePicker extends WheelPicker {
    private final int mode;
    private int startHour = 0, startMinute = 0;
    private int endHour = 23, endMinute = 59;
    private int selectedHour, selectedMinute;
    private OnTimePickListener onTimePickListener;
    private NumberPicker hourWheel, minuteWheel;

    public TimePicker(Activity activity, int mode) {
        super(activity);
        // The mode is stored but never read, so any value still gives the 24-hour picker and none
        // is rejected.
        this.mode = mode;
        Calendar now = Calendar.getInstance();
        selectedHour = now.get(Calendar.HOUR_OF_DAY);
        selectedMinute = now.get(Calendar.MINUTE);
    }

    public void setRangeStart(int hour, int minute) {
        startHour = hour;
        startMinute = minute;
    }

    public void setRangeEnd(int hour, int minute) {
        endHour = hour;
        endMinute = minute;
    }

    public void setSelectedItem(int hour, int minute) {
        selectedHour = hour;
        selectedMinute = minute;
    }

    public void setOnTimePickListener(OnTimePickListener listener) {
        onTimePickListener = listener;
    }

    @Override
    protected void addWheels(LinearLayout row) {
        int h = selectedHour, m = selectedMinute;
        if (h * 60 + m < startHour * 60 + startMinute) {
            h = startHour; m = startMinute;
        } else if (h * 60 + m > endHour * 60 + endMinute) {
            h = endHour; m = endMinute;
        }
        hourWheel = addWheel(row, true);
        minuteWheel = addWheel(row, true);
        setWheelRange(hourWheel, startHour, endHour, h);
        updateMinute(m);
        hourWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateMinute(minuteWheel.getValue());
            }
        });
    }

    /** Limits the minute wheel to the chosen hour. */
    private void updateMinute(int minute) {
        int hour = hourWheel.getValue();
        setWheelRange(minuteWheel, hour == startHour ? startMinute : 0, hour == endHour ? endMinute : 59, minute);
    }

    @Override
    protected void onSubmit() {
        updateMinute(minuteWheel.getValue());
        if (onTimePickListener != null) {
            onTimePickListener.onTimePicked(DateUtils.fillZero(hourWheel.getValue()),
                    DateUtils.fillZero(minuteWheel.getValue()));
        }
    }

    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute);
    }
}
