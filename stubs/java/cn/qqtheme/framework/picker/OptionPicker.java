// Stand-in for the AndroidPicker library (cn.qqtheme.framework, not served by any registry): only the members the app calls.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/** Single-column picker over a list of strings. */
public class OptionPicker extends WheelPicker {
    private final String[] items;
    private int selectedIndex = 0;
    private OnOptionPickListener onOptionPickListener;
    private NumberPicker wheel;

    public OptionPicker(Activity activity, String[] items) {
        super(activity);
        this.items = items;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        onOptionPickListener = listener;
    }

    @Override
    protected void addWheels(LinearLayout row) {
        // A platform NumberPicker showing the strings as its displayed values takes the place of
        // the library's own wheel view, so the look differs.
        wheel = addWheel(row, false);
        wheel.setMinValue(0);
        wheel.setMaxValue(items.length - 1);
        wheel.setDisplayedValues(items);
        wheel.setValue(clamp(selectedIndex, 0, items.length - 1));
    }

    @Override
    protected void onSubmit() {
        if (onOptionPickListener != null) {
            int index = wheel.getValue();
            onOptionPickListener.onOptionPicked(index, items[index]);
        }
    }

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }
}
