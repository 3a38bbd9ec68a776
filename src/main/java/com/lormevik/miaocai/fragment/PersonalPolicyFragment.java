/*
 * Shows the privacy policy, an HTML file bundled in the app's assets, in a WebView under a
 * transparent toolbar. initLayoutView binds the views and registers with EventBus, and
 * initEventAndData sets up the toolbar and loads the page. Skin changes arrive as events and
 * update the navigation icon.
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

/*
 * 隐私政策
 * */

public class PersonalPolicyFragment extends BaseSwipeBackFragment {
    private WebView webView;
    public static PersonalPolicyFragment newInstance() {
        Bundle bundle=new Bundle();
        PersonalPolicyFragment fragment=new PersonalPolicyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal_policy;
    }
    @Override
    protected void initEventAndData() {
        initToolbarNoBg(mToolBar,true,"隐私政策",mTvTitle);
        // Loaded from the APK's assets, so no network is needed; webView is assigned in
        // initLayoutView.
        webView.loadUrl("file:///android_asset/Noname2.html");
    }
    @Override
    protected void initLayoutView() {
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        mToolBar = (Toolbar) mRootView.findViewById(R.id.toolbar);
        mTvTitle = (TextView) mRootView.findViewById(R.id.tvToolbarTitle);
        webView= (WebView)mActivity.findViewById(R.id.personal_policy_webview);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ChangeNavigationIconEvent event) {
        setHomeNavigationIcon(event.getSkinState());
    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause to time this page.
        MobclickAgent.onPageStart("PersonalPolicyFragment"); //统计页面
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PersonalPolicyFragment");
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
