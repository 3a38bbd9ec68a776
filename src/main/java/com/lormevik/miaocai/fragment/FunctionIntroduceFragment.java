/*
 * Shows a static introduction page inside the swipe-back base. initLayoutView finds the toolbar
 * and title in the root view, and initEventAndData then passes them to initToolbarNoBg with the
 * page title.
 */
package com.lormevik.miaocai.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lormevik.miaocai.R;

public class FunctionIntroduceFragment extends BaseSwipeBackFragment {

    public static FunctionIntroduceFragment newInstance() {
        Bundle args = new Bundle();
        FunctionIntroduceFragment fragment = new FunctionIntroduceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initEventAndData() {
        initToolbarNoBg(mToolBar, true, "功能介绍", mTvTitle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_function_introduce;
    }

    @Override
    protected void initLayoutView() {
        mToolBar = (Toolbar) mRootView.findViewById(R.id.toolbar);
        mTvTitle = (TextView) mRootView.findViewById(R.id.tvToolbarTitle);
    }
}
