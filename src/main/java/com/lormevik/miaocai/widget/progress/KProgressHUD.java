/*
 * Wraps a platform Dialog built fresh by each show. The fluent setters store the window colour and
 * spin speed, buildDialog turns them into a rounded, tinted container holding a white
 * indeterminate ProgressBar and a rotation animator for it, and show starts both; dismiss cancels
 * the animator and closes the dialog. Settings changed while a dialog is showing take effect from
 * the next show after a dismiss.
 */
package com.lormevik.miaocai.widget.progress;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 加载框: a non-cancellable dialog showing a spinning progress bar on a rounded window.
 * Build it with {@link #create(Context)} and the fluent setters, then {@link #show()} /
 * {@link #dismiss()}.
 */
public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Context mContext;
    private Style mStyle = Style.SPIN_INDETERMINATE;
    private int mWindowColor = Color.parseColor("#b1000000");
    /**
     * Divisor of the 2000 ms rotation period, kept at least 1 so the duration stays positive:
     * speed 2 gives 1000 ms per turn.
     */
    private int mAnimationSpeed = 1;
    private Dialog mDialog;
    private ObjectAnimator mSpin;

    private KProgressHUD(Context context) {
        mContext = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        mStyle = style;
        return this;
    }

    public KProgressHUD setWindowColor(int color) {
        mWindowColor = color;
        return this;
    }

    /** 1 is the normal spin speed, 2 twice as fast, and so on. */
    public KProgressHUD setAnimationSpeed(int speed) {
        mAnimationSpeed = Math.max(speed, 1);
        return this;
    }

    public KProgressHUD show() {
        // A dialog already showing is left alone, so repeated calls never stack dialogs or
        // animators.
        if (mDialog == null || !mDialog.isShowing()) {
            mDialog = buildDialog();
            mDialog.show();
            // Set by buildDialog just above, so it exists here.
            mSpin.start();
        }
        return this;
    }

    public void dismiss() {
        // Null until the first show.
        if (mSpin != null) {
            mSpin.cancel();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private Dialog buildDialog() {
        float density = mContext.getResources().getDisplayMetrics().density;
        // The spinner is 40 dp square inside 20 dp of padding, e.g. 120 px and 60 px at density 3.
        int size = (int) (40 * density);
        int padding = (int) (20 * density);

        // SPIN_INDETERMINATE, the only style, is the platform's indeterminate spinner.
        ProgressBar bar = new ProgressBar(mContext);
        bar.setIndeterminate(true);
        // SRC_IN keeps the spinner's shape and paints it white.
        bar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        // The spinner has no speed setting of its own; turning the whole bar as well makes a
        // higher speed spin visibly faster.
        mSpin = ObjectAnimator.ofFloat(bar, View.ROTATION, 0, 360);
        mSpin.setDuration(2000 / mAnimationSpeed);
        mSpin.setRepeatCount(ValueAnimator.INFINITE);
        mSpin.setInterpolator(new LinearInterpolator());

        GradientDrawable window = new GradientDrawable();
        window.setColor(mWindowColor);
        window.setCornerRadius(10 * density);
        FrameLayout container = new FrameLayout(mContext);
        ViewCompat.setBackground(container, window);
        container.setPadding(padding, padding, padding, padding);
        container.addView(bar, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));

        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(container);
        // Neither back nor a touch outside closes it; only dismiss does.
        dialog.setCancelable(false);
        Window w = dialog.getWindow();
        if (w != null) {
            // A transparent window shows only the rounded container, and clearing the dim flag
            // leaves the screen behind it undarkened.
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            w.clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return dialog;
    }
}
