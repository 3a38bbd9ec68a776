// Stand-in for the SweetAlertDialog library (not served by any registry): only the members the app calls.
package com.cazaea.sweetalert;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ProgressBar;

/** Colours of the spinner shown by a PROGRESS_TYPE dialog. */
public class ProgressHelper {
    private ProgressBar mProgressBar;
    private int mBarColor = 0xFF8BC34A;
    private int mRimColor = 0x00000000;

    ProgressHelper() {
    }

    void setProgressBar(ProgressBar progressBar) {
        mProgressBar = progressBar;
        apply();
    }

    public void setBarColor(int barColor) {
        mBarColor = barColor;
        apply();
    }

    public void setRimColor(int rimColor) {
        mRimColor = rimColor;
        apply();
    }

    private void apply() {
        if (mProgressBar == null) {
            return;
        }
        Drawable spinner = mProgressBar.getIndeterminateDrawable();
        if (spinner != null) {
            spinner.mutate().setColorFilter(mBarColor, PorterDuff.Mode.SRC_IN);
        }
        GradientDrawable rim = new GradientDrawable();
        rim.setShape(GradientDrawable.OVAL);
        rim.setStroke(Math.max(1, Math.round(3 * mProgressBar.getResources().getDisplayMetrics().density)), mRimColor);
        // The rim is only an oval outline set as the background behind a platform spinner,
        // standing in for the rim of the library's own progress wheel.
        mProgressBar.setBackgroundDrawable(rim);
    }
}
