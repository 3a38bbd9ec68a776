/*
 * Collects a feedback text and a contact detail, posts them with the stored login id as a form
 * request, and shows progress, success or failure in one dialog that is reused for the whole
 * request. initLayoutView binds the views and registers on EventBus, and initEventAndData, which
 * needs those views, wires the submit button. onDestroy unregisters from EventBus. Skin-change
 * events swap the back icon, onResume and onPause bracket an analytics page, and leaving the page
 * hides the keyboard.
 */
package com.lormevik.miaocai.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.google.gson.Gson;
import com.lormevik.miaocai.R;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.model.BeanCommunication;
import com.lormevik.miaocai.model.event.ChangeNavigationIconEvent;
import com.lormevik.miaocai.utils.HideKeyBoardUtils;
import com.lormevik.miaocai.utils.PrefUtils;
import com.lormevik.miaocai.utils.StringUtil;
import com.lormevik.miaocai.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommunicationFragment extends BaseSwipeBackFragment {


    /**
     * Feedback text; it becomes the start of the msg parameter.
     */
    private EditText mOpinion_et;
    /**
     * Contact detail; it is sent unchanged as the sender parameter.
     */
    private EditText mCommunicate_et;
    private Button mSubmit;
    /**
     * Created anew on each valid submit; the callbacks later turn this same dialog into the
     * success or error dialog and dismiss it.
     */
    private SweetAlertDialog mDialog;

    /**
     * Attaches an empty argument bundle; nothing in this class reads it.
     */
    public static CommunicationFragment newInstance() {
        Bundle args = new Bundle();
        CommunicationFragment fragment = new CommunicationFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initEventAndData() {
        initToolbarNoBg(mToolBar, true, "尽情吐槽", mTvTitle);

        // Relies on initLayoutView having already assigned mSubmit and both fields, otherwise this
        // call fails on null.
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String opinion = mOpinion_et.getText().toString();
                String communicate = mCommunicate_et.getText().toString();
                // Both fields must be non-empty; if either is empty, only a toast is shown and no
                // request or dialog is made.
                if (StringUtil.isEmpty(opinion) | StringUtil.isEmpty(communicate)) {
                    ToastUtils.showToast("请填写问题以及您的联系方式哟");
                } else {
                    mDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.PROGRESS_TYPE);
                    mDialog.setTitleText("正在提交您的宝贵意见");
                    mDialog.getProgressHelper().setRimColor(getResources().getColor(R.color.blue_btn_bg_pressed_color));
                    // Not cancelable, so the dialog stays up until one of the callbacks dismisses
                    // it.
                    mDialog.setCancelable(false);
                    mDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_pressed_color));
                    mDialog.show();
                    // Falls back to -1 when no login id is stored, so an anonymous submit ends
                    // with the marker followed by -1.
                    int loginId = PrefUtils.getInt(mActivity, "loginId", -1);
                    String content = opinion + "-------该用户LoginID为→→→→→→→" + loginId;
                    // Form POST in which sender is the contact text and msg is the feedback with
                    // the login id appended.
                    OkHttpUtils.post().url("https://api.example/youcai/menu/sendEmail.htm").addParams("sender", communicate).addParams("msg", content).build().execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // On a network failure the user sees only the dialog closing; the
                            // typed text stays for another try.
                            Log.d("CommunicationFragment", e.toString());
                            mDialog.dismiss();
                        }


                        @Override
                        public void onResponse(String response, int id) {
                            Gson gson = new Gson();
                            BeanCommunication beanCommunication = gson.fromJson(response, BeanCommunication.class);
                            // The code is compared as a string. "200" is success; any other code,
                            // or none, is a failure.
                            if ("200".equals(beanCommunication.getCode())) {
                                mDialog.setTitleText("提交成功")
                                        .setContentText("感谢您的宝贵意见")
                                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                // After 1400 ms on the main handler the dialog closes and the
                                // fragment pops itself off the stack.
                                App.mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mDialog.dismiss();
                                        pop();
                                    }
                                }, 1400);
                                ToastUtils.showToast(beanCommunication.getMsg());
                            } else {
                                mDialog.setTitleText("提交失败")
                                        .setContentText(beanCommunication.getMsg())
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                // On failure the dialog closes after the same 1400 ms, but the
                                // page stays open and keeps the input.
                                App.mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mDialog.dismiss();
                                    }
                                }, 1400);
                                ToastUtils.showToast(beanCommunication.getMsg());
                            }
                        }
                    });

                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_communication;
    }

    @Override
    protected void initLayoutView() {
        // Paired with the unregister in onDestroy, so onUserEvent receives skin events only while
        // the fragment exists.
        EventBus.getDefault().register(this);

        mToolBar = (Toolbar) mRootView.findViewById(R.id.toolbar);
        mTvTitle = (TextView) mRootView.findViewById(R.id.tvToolbarTitle);
        mSubmit = (Button) mActivity.findViewById(R.id.submit_btn);
        mOpinion_et = (EditText) mActivity.findViewById(R.id.option_et);
        mCommunicate_et = (EditText) mActivity.findViewById(R.id.communicate_et);

    }

    /**
     * Delivered on the main thread, so the toolbar icon can be changed directly from the event's
     * skin state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ChangeNavigationIconEvent event) {

        setBackNavigationIcon(event.getSkinState());
    }


    @Override
    public void onResume() {
        super.onResume();
        // Matched by onPageEnd with the same name in onPause, so the analytics library can pair
        // the start and end of each visible span.
        MobclickAgent.onPageStart("CommunicationFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommunicationFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        //输入法如果没有关闭，则进行关闭
        HideKeyBoardUtils.hideIputKeyboard(mActivity);
    }
}
