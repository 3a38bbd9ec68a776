// Stand-in for the AndroidPicker library (cn.qqtheme.framework, not served by any registry): only the members the app calls.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;

/** Single-column picker over a range of integers. */
public class NumberPicker extends WheelPicker {
    private int start = 0, end = 100;
    private int selected = 0;
    private OnNumberPickListener onNumberPickListener;
    private android.widget.NumberPicker wheel;

    public NumberPicker(Activity activity) {
        super(activity);
    }

    public void setRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public void setSelectedItem(int item) {
        selected = item;
    }

    public void setOnNumberPickListener(OnNumberPickListener listener) {
        onNumberPickListener = listener;
    }

    @Override
    protected void addWheels(LinearLayout row) {
        // The wheel is a platform android.widget.NumberPicker, while the library draws its own
        // wheel view, so looks and scrolling differ from the library.
        wheel = addWheel(row, false);
        setWheelRange(wheel, start, end, selected);
    }

    @Override
    protected void onSubmit() {
        if (onNumberPickListener != null) {
            int value = wheel.getValue();
            onNumberPickListener.onNumberPicked(value - start, Integer.valueOf(value));
        }
    }

    public interface OnNumberPickListener {
        void onNumberPicked(int index, Number item);
    }
}
