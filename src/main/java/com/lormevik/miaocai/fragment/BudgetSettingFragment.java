/*
 * Shows the stored budget in an edit field and, on a button press, posts the edited amount to the
 * server and then rewrites the stored budget values. initEventAndData reads the "budget" and
 * "remain_budget" preferences (each defaulting to 3000.00) and keeps their difference in payMoney.
 * After a successful reply, postModifyBudget uses that difference to work out the new remaining
 * budget, so money already spent carries over to the new budget. It then shows a success dialog
 * and, after 1.7 seconds, closes the screen and asks the side menu and home page to refresh; other
 * replies and failures show an error dialog that closes itself.
 */
package com.lormevik.miaocai.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.lormevik.miaocai.R;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.model.event.ChangeNavigationIconEvent;
import com.lormevik.miaocai.utils.HideKeyBoardUtils;
import com.lormevik.miaocai.utils.NotifyUtils;
import com.lormevik.miaocai.utils.NumberUtils;
import com.lormevik.miaocai.utils.PrefUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BudgetSettingFragment extends BaseSwipeBackFragment {

    private EditText etBudget;
    private Button btnModifyBudget;
    /**
     * Amount already spent: budget minus remaining budget, taken when data is initialised and used
     * again after a successful change. Example: budget 3000 with 2200 remaining gives 800; setting
     * a budget of 5000 then stores a remaining budget of 4200.
     */
    private float payMoney;

    public static BudgetSettingFragment newInstance() {
        Bundle args = new Bundle();
        BudgetSettingFragment fragment = new BudgetSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_budget_setting;
    }

    @Override
    protected void initLayoutView() {
        mToolBar = (Toolbar) mRootView.findViewById(R.id.toolbar);
        mTvTitle = (TextView) mRootView.findViewById(R.id.tvToolbarTitle);
        // These two views are looked up through the activity, not mRootView, so the fragment's
        // layout must already be attached to the activity when this runs.
        etBudget = (EditText) mActivity.findViewById(R.id.et_budget);
        btnModifyBudget = (Button) mActivity.findViewById(R.id.btn_modify_budget);
        //修改预算
        btnModifyBudget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postModifyBudget();
            }
        });
    }

    @Override
    protected void initEventAndData() {
        initToolbarNoBg(mToolBar, true, "设置预算", mTvTitle);

        //获取预算,剩余预算,算出已经支出的费用
        String budget = PrefUtils.getString(App.getInstance(), "budget", "3000.00");
        String remainBudget = PrefUtils.getString(App.getInstance(), "remain_budget", "3000.00");
        float budgetValue = Float.parseFloat(budget);
        float remain = Float.parseFloat(remainBudget);
        // Float.parseFloat throws NumberFormatException if either stored preference is not a
        // number.
        payMoney = budgetValue - remain;
        //显示预算
        String s = NumberUtils.float2Str(Float.parseFloat(budget));
        etBudget.setText(s);

    }

    /**
     * 修改预算
     */

    private void postModifyBudget() {
        // The trimmed text is sent unchanged, so an empty field is still posted; only the local
        // fallback in onResponse turns an empty value into 3000.
        final String budget = etBudget.getText().toString().trim();
        //网络请求
        //圆形动画
        final ProgressDialog progressDialog = new ProgressDialog(mActivity, 0);
        progressDialog.show();

        //网络异常提示
        final SweetAlertDialog eDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE).showConfirmButton(false).showCancelButton(false).setTitleText("网络异常,请稍后重试");


        String url = "https://ios.api-host.example/youcai/budget/modifyBudget.htm";

        // Sends the stored token and the new amount as form parameters; both callbacks dismiss the
        // progress dialog before doing anything else.
        OkHttpUtils.post()
                .url(url)
                .addParams("token", PrefUtils.getString(mActivity, "token", ""))
                .addParams("money", budget)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        //显示网络异常
                        eDialog.show();
                        App.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                eDialog.dismiss();
                            }
                        }, 1700);
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        progressDialog.dismiss();
                        //成功显示成功,且将值保存在偏好中,再传值
                        if (s.contains("\"code\":\"200\"")) {
                            final SweetAlertDialog sDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.SUCCESS_TYPE).showConfirmButton(false).showCancelButton(false).setTitleText("设置成功");
                            sDialog.show();

                            // Used only when the field was empty, so it matches the preference
                            // default.
                            float newBudget = 3000.00f;
                            if (!TextUtils.isEmpty(budget)) {
                                newBudget = Float.parseFloat(budget);
                            }
                            // Goes negative when the new budget is smaller than the amount already
                            // spent; the value is stored as it is.
                            float newRemainBudget = newBudget - payMoney;
                            PrefUtils.putString(App.getInstance(), "budget", NumberUtils.float2Str(newBudget));
                            PrefUtils.putString(App.getInstance(), "remain_budget", NumberUtils.float2Str(newRemainBudget));
                            // The delay keeps the success dialog visible before the screen is
                            // popped, and the notifications fire only after both preferences have
                            // been written.
                            App.mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sDialog.dismiss();
                                    pop();
                                    NotifyUtils.notifySideUpdate();//告知侧滑更新
                                    NotifyUtils.notifyHomePageUpdate();
                                }
                            }, 1700);

                        }
                        //code为1时不做处理
                        else if (s.contains("\"code\":\"1\"")) {
                        }
                        //其他情况显示网络异常
                        else {
                            eDialog.show();
                            App.mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    eDialog.dismiss();
                                }
                            }, 1700);
                        }


                    }
                });

    }

    /**
     * Updates the toolbar back icon from the skin state carried by the event, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ChangeNavigationIconEvent event) {
        setBackNavigationIcon(event.getSkinState());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BudgetSettingFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BudgetSettingFragment");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        //隐藏可能弹出的键盘
        HideKeyBoardUtils.hideIputKeyboard(mActivity);
    }
}
