/*
 * Turns free text the user types into a bill draft, then opens AccountDetailFragment in add mode
 * to finish it. initLayoutView fills the view fields that initEventAndData then wires up. A tap
 * posts the trimmed text to the before-tally endpoint behind a non-cancelable progress dialog. A
 * reply with code 200 is parsed into the draft; a network error or any other reply falls back to a
 * preset draft that keeps the text as its remark. onFocusChange moves the input block to the top
 * or bottom of its parent.
 */
package com.lormevik.miaocai.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lormevik.miaocai.R;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.global.Constants;
import com.lormevik.miaocai.model.ManualTally;
import com.lormevik.miaocai.utils.ButtonUtils;
import com.lormevik.miaocai.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.android.percent.support.PercentRelativeLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**通过直接输入中文，识别生成一条账单信息，可利用于快速记账
 */
public class WriteFragment extends BaseSwipeBackFragment implements View.OnFocusChangeListener {
    private static final String TAG = "WriteFragment";
    private Button button;
    private EditText editText;
    private SweetAlertDialog pDialog;
    private PercentRelativeLayout layout;

    public static WriteFragment newInstance() {
        Bundle args = new Bundle();
        WriteFragment fragment = new WriteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initEventAndData() {
        initToolbarNoBgForWrite(mToolBar, true, "", mTvTitle);
        editText.setOnFocusChangeListener(this);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ButtonUtils reports as fast repeats do nothing, so a double tap cannot
                // send two requests or stack two dialogs.
                if (!ButtonUtils.isFastDoubleClick()) {
                    // Trimming first makes whitespace-only input count as empty, so it gets the
                    // toast instead of a request.
                    final String remark = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(remark)) {
                        ToastUtils.showToast("记账信息不能为空");
                    } else {
                        // The field is replaced on each submission, and the callbacks below read
                        // the field rather than a local.
                        pDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.PROGRESS_TYPE).setTitleText("加载中...");
                        pDialog.show();
                        // Making the dialog non-cancelable keeps the user on this screen until one
                        // of the callbacks navigates away or dismisses it.
                        pDialog.setCancelable(false);
                        pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_pressed_color));
                        // The fallback draft is built before the request and is final, so both
                        // failure paths can open the same object: expense category "其它支出"/"其它",
                        // amount 0 and the typed remark.
                        final ManualTally offLineTally = new ManualTally();
                        offLineTally.setFirst("其它支出");
                        offLineTally.setTwo("其它");
                        offLineTally.setPaid(0.0F);
                        offLineTally.setRemark(remark);
                        // The trimmed text is sent as the form field "remark". The reply arrives
                        // in one of the two callbacks below.
                        OkHttpUtils.post().url(Constants.URL_BEFORETALLY).addParams("remark", remark).build().execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                e.printStackTrace();
                                // The progress dialog is reused and turned into an error alert.
                                // Navigation to the fallback draft happens only when the user
                                // presses confirm.
                                pDialog.setTitleText("当前无网络").setContentText("将进入纯手动记账页").setConfirmText
                                        ("好的").showConfirmButton(true).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        start(AccountDetailFragment.newInstall(offLineTally, Constants.TALLYTYPE_ADD, false));
                                    }
                                }).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.i(TAG, "onResponse: 提交后返回的数据::" + response);
                                Gson gson = new GsonBuilder().create();
                                // Success is a plain substring test with the code as a quoted
                                // string. {"code":"200",...} passes, but {"code":200} or
                                // differently spaced JSON falls to the else branch.
                                if (response.contains("\"code\":\"200\"")) {
                                    pDialog.dismiss();
                                    // The whole response is mapped onto ManualTally, so the fields
                                    // the detail page shows come straight from the server's JSON.
                                    ManualTally manualTally = gson.fromJson(response, ManualTally.class);
                                    start(AccountDetailFragment.newInstall(manualTally, Constants.TALLYTYPE_ADD, false));
                                } else {
                                    // Both buttons are hidden and their listeners cleared, so the
                                    // alert cannot be acted on; the delayed task below closes it.
                                    pDialog.setTitleText("提交信息未识别").setContentText("没有正确匹配,将由您手动输入!").showCancelButton(false)
                                            .showConfirmButton(false).setCancelClickListener(null).setConfirmClickListener(null)
                                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    // The 2100 ms delay on the app's main handler leaves the
                                    // message readable before the fallback draft opens.
                                    App.mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            pDialog.dismiss();
                                            start(AccountDetailFragment.newInstall(offLineTally, Constants.TALLYTYPE_ADD, false));
                                        }
                                    }, 2100L);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_write;
    }

    @Override
    protected void initLayoutView() {
        // initEventAndData dereferences editText and button, so these lookups must have run before
        // it.
        editText = (EditText) mActivity.findViewById(R.id.writeFragment_et);
        button = (Button) mActivity.findViewById(R.id.writeFragment_btn);
        mToolBar = (Toolbar) mRootView.findViewById(R.id.toolbar);
        mTvTitle = (TextView) mRootView.findViewById(R.id.tvToolbarTitle);
        layout = (PercentRelativeLayout) mActivity.findViewById(R.id.edittextlayout_writefragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The cast requires the input block's parent to be a LinearLayout; with any other
            // parent this throws ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.gravity = Gravity.TOP;
            layout.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.gravity = Gravity.BOTTOM;
            layout.setLayoutParams(layoutParams);
        }
    }
}
