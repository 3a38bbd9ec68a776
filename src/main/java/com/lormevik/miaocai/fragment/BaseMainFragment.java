/*
 * Adds two toolbar setups for the main pages on top of the common one. The first sets a home icon
 * chosen from the saved skin_state, and the second sets a back action that asks the parent
 * MainFragment to show page 0.
 */
package com.lormevik.miaocai.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lormevik.miaocai.utils.PrefUtils;

/**
 * 主页基类:MainFragment及其竖直ViewPager中的首页和历史账单页
 */
public abstract class BaseMainFragment extends BaseSwipeBackFragment {

    //首页标题栏:标题和打开侧边栏的图标
    protected void setToolbarAndDrawer(Toolbar toolbar, boolean showBack, String title, TextView tvTitle) {
        initToolbarNoBg(toolbar, showBack, title, tvTitle);
        // Runs after initToolbarNoBg and so replaces the back icon that it set.
        setHomeNavigationIcon(PrefUtils.getInt(mActivity, "skin_state", 0));
    }

    //历史账单标题栏:返回回到首页
    protected void initToolbarHistory(Toolbar toolbar, boolean showBack, String title, TextView tvTitle) {
        initToolbarNoBg(toolbar, false, title, tvTitle);
        if (showBack) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainFragment) getParentFragment()).pageChanged(0, mActivity);
                }
            });
        }
    }
}
