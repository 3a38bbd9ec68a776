// Stand-in for the AndroidPicker library (cn.qqtheme.framework, not served by any registry): the shared
// part of the pickers the app uses. Each picker is a dialog holding one android.widget.NumberPicker
// wheel per column, with "取消" and "确定" buttons.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import cn.qqtheme.framework.util.DateUtils;

public abstract class WheelPicker {
    protected final Activity activity;
    protected int textColor = Color.BLACK;
    protected int lineColor = 0xFF999999;
    protected int textSize = 0;
    protected int offset = 1;
    protected boolean topLineVisible = true;

    public WheelPicker(Activity activity) {
        this.activity = activity;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** Colour of the lines around the selected row; a fully transparent colour hides them (API 29+). */
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    /** Text size in sp (applied on API 29+). */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /** Rows shown above and below the selection; android.widget.NumberPicker always shows one, so it is only kept. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /** Whether a line is drawn above the wheels. */
    public void setTopLineVisible(boolean topLineVisible) {
        this.topLineVisible = topLineVisible;
    }

    /** Adds the wheels of this picker to the row. */
    protected abstract void addWheels(LinearLayout row);

    /** Called when "确定" is pressed; reads the wheels and calls the listener. */
    protected abstract void onSubmit();

    public void show() {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        if (topLineVisible) {
            View line = new View(activity);
            line.setBackgroundColor(lineColor == Color.TRANSPARENT ? 0xFFDDDDDD : lineColor);
            content.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addWheels(row);
        content.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        new AlertDialog.Builder(activity)
                .setView(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onSubmit();
                    }
                })
                .show();
    }

    /** Makes a wheel styled with the picker's colours and adds it to the row with equal width. */
    protected NumberPicker addWheel(LinearLayout row, boolean twoDigits) {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        if (twoDigits) {
            wheel.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return DateUtils.fillZero(value);
                }
            });
        }
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(textColor);
            if (textSize > 0) {
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                        activity.getResources().getDisplayMetrics()));
            }
            if (Color.alpha(lineColor) == 0) {
                wheel.setSelectionDividerHeight(0);
            }
        }
        row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** Sets the wheel's range and moves its value inside it. */
    protected static void setWheelRange(NumberPicker wheel, int min, int max, int value) {
        // Going through 0 keeps min <= max at every step, whatever the old range was.
        wheel.setMinValue(0);
        wheel.setMaxValue(max);
        wheel.setMinValue(min);
        wheel.setValue(clamp(value, min, max));
    }

    protected static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
