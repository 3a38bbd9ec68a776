/*
 * Shows an "about" screen with a toolbar titled 关于, two rows that open the personal policy and
 * user agreement screens, and the installed app's version name. initEventAndData uses the views
 * found in initLayoutView, so it must run after it. The fragment registers with EventBus in
 * initLayoutView and unregisters in onDestroy, and in between each ChangeNavigationIconEvent
 * updates the back icon. onResume and onPause report the start and end of this page to Umeng
 * analytics.
 */
package com.lormevik.miaocai.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevik.miaocai.R;
import com.lormevik.miaocai.model.event.ChangeNavigationIconEvent;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AboutFragment extends BaseSwipeBackFragment {

    private RelativeLayout mRelativeLayout_personalPolicy;
    private RelativeLayout mRelativeLayout_useragreement;
    private TextView mTvVersionName;

    /**
     * Arguments are set to an empty Bundle; the fragment reads nothing from them.
     */
    public static AboutFragment newInstance() {

        Bundle args = new Bundle();

        AboutFragment fragment = new AboutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about;
    }

    @Override
    protected void initLayoutView() {

        // The matching unregister is in onDestroy; EventBus throws if the same object is
        // registered twice, so this must run once per instance.
        EventBus.getDefault().register(this);

        mToolBar = (Toolbar) mRootView.findViewById(R.id.toolbar);
        mTvTitle = (TextView) mRootView.findViewById(R.id.tvToolbarTitle);

        // Unlike the toolbar, these lookups search the activity's view hierarchy, so they depend
        // on the fragment layout already being attached there.
        mRelativeLayout_personalPolicy = (RelativeLayout) mActivity.findViewById(R.id.personal_policy_relayout);
        mRelativeLayout_useragreement = (RelativeLayout) mActivity.findViewById(R.id.useragreement_relayout);
        mTvVersionName = (TextView) mActivity.findViewById(R.id.tv_version_name);
    }

    @Override
    protected void initEventAndData() {
        initToolbarNoBg(mToolBar, true, "关于", mTvTitle);
        mRelativeLayout_personalPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start(PersonalPolicyFragment.newInstance());
            }
        });
        mRelativeLayout_useragreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start(UserAgreementFragment.newInstance());
            }
        });

        // "1.0" is shown if the package lookup throws.
        String versionName = "1.0";
        try {
            versionName = getVersionName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A version name of 2.3 is displayed as "版本 2.3".
        mTvVersionName.setText("版本 "+versionName);
    }

    /**
     * 返回当前程序版本名
     */
    private String getVersionName() throws Exception {

        PackageManager packageManager = mActivity.getPackageManager();
        // Flag 0 requests only basic package information; a missing package raises
        // NameNotFoundException, which the caller catches.
        PackageInfo packInfo = packageManager.getPackageInfo(mActivity.getPackageName(), 0);
        return packInfo.versionName;
    }


    /**
     * MAIN thread mode delivers the event on the UI thread whatever thread posts it, so the icon
     * can be changed here directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ChangeNavigationIconEvent event) {
        setBackNavigationIcon(event.getSkinState());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page name must be passed to onPageEnd so the analytics pair the two calls.
        MobclickAgent.onPageStart("AboutFragment"); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AboutFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
