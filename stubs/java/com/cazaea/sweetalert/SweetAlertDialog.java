// Stand-in for the SweetAlertDialog library (not served by any registry): only the members the app calls.
package com.cazaea.sweetalert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * An alert dialog built in code: a type indicator (spinner, or a coloured mark for
 * success / error / warning), a title, a content line and confirm / cancel buttons.
 */
public class SweetAlertDialog extends Dialog {
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int PROGRESS_TYPE = 5;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private int mType;
    private boolean mShowCancel = false;
    private boolean mShowConfirm = true;
    private OnSweetClickListener mCancelListener;
    private OnSweetClickListener mConfirmListener;
    private final ProgressHelper mProgressHelper = new ProgressHelper();

    private final FrameLayout mIconFrame;
    private final TextView mTitleView;
    private final TextView mContentView;
    private final LinearLayout mButtonRow;
    private final Button mConfirmButton;
    private final Button mCancelButton;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(20);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        root.setMinimumWidth(dp(260));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(6));
        root.setBackgroundDrawable(bg);

        mIconFrame = new FrameLayout(context);
        root.addView(mIconFrame, new LinearLayout.LayoutParams(dp(56), dp(56)));

        mTitleView = addText(root, 0xFF575757, 19, dp(12));
        mContentView = addText(root, 0xFF797979, 14, dp(8));

        mButtonRow = new LinearLayout(context);
        mButtonRow.setOrientation(LinearLayout.HORIZONTAL);
        mButtonRow.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowLp.topMargin = dp(16);
        root.addView(mButtonRow, rowLp);

        mCancelButton = makeButton(context, "取消", 0xFFD0D0D0);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelListener != null) {
                    mCancelListener.onClick(SweetAlertDialog.this);
                } else {
                    dismissWithAnimation();
                }
            }
        });
        mConfirmButton = makeButton(context, "确定", 0xFF8CD4F5);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmListener != null) {
                    mConfirmListener.onClick(SweetAlertDialog.this);
                } else {
                    dismissWithAnimation();
                }
            }
        });
        mButtonRow.addView(mCancelButton);
        mButtonRow.addView(mConfirmButton);

        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        }
        changeAlertType(alertType);
    }

    /** A centred text line below the previous views, hidden until it gets a text. */
    private TextView addText(LinearLayout root, int color, int sizeSp, int topMargin) {
        TextView view = new TextView(root.getContext());
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = topMargin;
        root.addView(view, lp);
        return view;
    }

    private Button makeButton(Context context, String text, int color) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(dp(4));
        button.setBackgroundDrawable(bg);
        button.setPadding(dp(20), dp(8), dp(20), dp(8));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = dp(6);
        lp.rightMargin = dp(6);
        button.setLayoutParams(lp);
        return button;
    }

    private int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitleView.setText(text);
        mTitleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        mContentView.setText(text);
        mContentView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        mCancelButton.setText(text);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        mConfirmButton.setText(text);
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        mShowCancel = show;
        updateButtons();
        return this;
    }

    public SweetAlertDialog showConfirmButton(boolean show) {
        mShowConfirm = show;
        updateButtons();
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelListener = listener;
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmListener = listener;
        return this;
    }

    public ProgressHelper getProgressHelper() {
        return mProgressHelper;
    }

    /** Switches the indicator (and the button row) to another type; works while showing. */
    public void changeAlertType(int alertType) {
        mType = alertType;
        Context context = getContext();
        mIconFrame.removeAllViews();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if (alertType == PROGRESS_TYPE) {
            // The spinner is a plain platform ProgressBar, unlike the library's own progress wheel
            // view.
            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(true);
            mIconFrame.addView(progressBar, lp);
            mProgressHelper.setProgressBar(progressBar);
            mIconFrame.setVisibility(View.VISIBLE);
        } else {
            mProgressHelper.setProgressBar(null);
            int color;
            String mark;
            if (alertType == SUCCESS_TYPE) {
                color = 0xFF4CAF50;
                // Success, error and warning marks are static text glyphs in a coloured circle,
                // without the library's drawn and animated icons.
                mark = "✓";
            } else if (alertType == ERROR_TYPE) {
                color = 0xFFF44336;
                mark = "✕";
            } else if (alertType == WARNING_TYPE) {
                color = 0xFFFF9800;
                mark = "!";
            } else {
                color = 0;
                mark = null;
            }
            if (mark != null) {
                TextView icon = new TextView(context);
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.OVAL);
                shape.setColor(color);
                icon.setBackgroundDrawable(shape);
                icon.setText(mark);
                icon.setTextColor(Color.WHITE);
                icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                icon.setGravity(Gravity.CENTER);
                mIconFrame.addView(icon, lp);
                mIconFrame.setVisibility(View.VISIBLE);
            } else {
                mIconFrame.setVisibility(View.GONE);
            }
        }
        updateButtons();
    }

    private void updateButtons() {
        mCancelButton.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
        mConfirmButton.setVisibility(mShowConfirm ? View.VISIBLE : View.GONE);
        boolean row = mType != PROGRESS_TYPE && (mShowCancel || mShowConfirm);
        mButtonRow.setVisibility(row ? View.VISIBLE : View.GONE);
    }

    public void dismissWithAnimation() {
        // This dismisses at once with no exit animation, while the library animates the dialog out
        // before dismissing it.
        dismiss();
    }
}
