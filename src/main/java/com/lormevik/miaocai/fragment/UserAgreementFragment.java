/*
 * Shows the user agreement from a bundled HTML asset in a WebView under a titled toolbar, and
 * keeps its home icon in step with theme changes. It is subscribed to ChangeNavigationIconEvent
 * from initLayoutView until onDestroy, and it reports page start and end to Umeng analytics around
 * resume and pause.
 */
package com.lormevik.miaocai.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.TextView;

import com.lormevik.miaocai.R;
import com.lormevik.miaocai.model.event.ChangeNavigationIconEvent;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserAgreementFragment extends BaseSwipeBackFragment {
    private WebView webView;

    public static UserAgreementFragment newInstance() {

        Bundle args = new Bundle();

        UserAgreementFragment fragment = new UserAgreementFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_agreement;
    }

    @Override
    protected void initEventAndData() {
        initToolbarNoBg(mToolBar, true, "用户协议", mTvTitle);
        webView.loadUrl("file:///android_asset/Noname3.html");
    }

    @Override
    protected void initLayoutView() {
        // Registration here is paired with the unregister in onDestroy; EventBus throws if the
        // same instance registers again while still registered.
        EventBus.getDefault().register(this);
        mToolBar = (Toolbar) mRootView.findViewById(R.id.toolbar);
        mTvTitle = (TextView) mRootView.findViewById(R.id.tvToolbarTitle);
        webView = (WebView) mActivity.findViewById(R.id.useragreement_webview);
    }

    /**
     * MAIN thread mode runs the icon change on the UI thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ChangeNavigationIconEvent event) {
        int skinState = event.getSkinState();
        setHomeNavigationIcon(skinState);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UserAgreementFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserAgreementFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
