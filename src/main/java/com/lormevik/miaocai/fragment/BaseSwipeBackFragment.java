/*
 * Inflates each page's layout from getLayoutId and, once the view exists, runs initLayoutView and
 * then initEventAndData once per instance, so views found in the first are ready for the second.
 * The toolbar helpers all go through initToolbarNoBg, which clears the built-in title and writes
 * the given title into tvTitle. It also picks the back icon from the saved skin_state and, when
 * asked, makes back call pop; the variants then add a menu.
 */
package com.lormevik.miaocai.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevik.miaocai.R;
import com.lormevik.miaocai.utils.PrefUtils;

/**
 * 页面基类:加载布局,视图挂到窗口后依次调用initLayoutView和initEventAndData(每个实例只调用一次),
 * 以及各种标题栏的设置
 */
public abstract class BaseSwipeBackFragment extends MySkinFragment {

    protected Activity mActivity;
    protected View mRootView;
    protected Toolbar mToolBar;
    protected TextView mTvTitle;
    /**
     * Stays true when the view is destroyed and recreated, so the init methods do not run again on
     * the new view.
     */
    private boolean mInitialized;

    protected abstract int getLayoutId();

    protected abstract void initLayoutView();

    protected abstract void initEventAndData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails with ClassCastException if the context is not an Activity.
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //此时布局已添加到窗口,mActivity.findViewById可以找到本页面的控件
        if (!mInitialized) {
            mInitialized = true;
            initLayoutView();
            initEventAndData();
        }
    }

    //标题栏:标题,按皮肤设置返回图标,showBack为true时点击返回
    protected void initToolbarNoBg(Toolbar toolbar, boolean showBack, String title, TextView tvTitle) {
        toolbar.setTitle("");
        tvTitle.setText(title);
        setBackNavigationIcon(PrefUtils.getInt(mActivity, "skin_state", 0));
        if (showBack) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop();
                }
            });
        }
    }

    //记账输入页面的标题栏
    protected void initToolbarNoBgForWrite(Toolbar toolbar, boolean showBack, String title, TextView tvTitle) {
        initToolbarNoBg(toolbar, showBack, title, tvTitle);
    }

    //带"文字记账"菜单的标题栏
    protected void initToolbarWithSort(Toolbar toolbar, boolean showBack, String title, TextView tvTitle) {
        initToolbarNoBg(toolbar, showBack, title, tvTitle);
        toolbar.inflateMenu(R.menu.menu_write_sort);
    }

    //带"完成"菜单的标题栏
    protected void initToolbarWithComplete(Toolbar toolbar, boolean showBack, String title, TextView tvTitle) {
        initToolbarNoBg(toolbar, showBack, title, tvTitle);
        toolbar.inflateMenu(R.menu.menu_complete);
    }

    //账单详情标题栏,showDelete为true时带删除菜单
    protected void initToolbarAndDelete(Toolbar toolbar, boolean showDelete, String title, TextView tvTitle) {
        initToolbarNoBg(toolbar, true, title, tvTitle);
        // The delete menu is added only on request, while the back action is always wired here.
        if (showDelete) {
            toolbar.inflateMenu(R.menu.menu_delete);
        }
    }

    //按皮肤(0红,1新年,2粉,3黑)更换返回图标
    protected void setBackNavigationIcon(int skinState) {
        int[] icons = {R.drawable.ic_back_red, R.drawable.ic_back_newyear, R.drawable.ic_back_pink, R.drawable.ic_back_black};
        // An out-of-range skin falls back to index 0; for example, skinState 5 or -1 gives
        // ic_back_red.
        mToolBar.setNavigationIcon(icons[skinState >= 0 && skinState < icons.length ? skinState : 0]);
    }

    //按皮肤更换主页图标
    protected void setHomeNavigationIcon(int skinState) {
        int[] icons = {R.drawable.ic_home_red, R.drawable.ic_home_newyear, R.drawable.ic_home_pink, R.drawable.ic_home_black};
        // The same clamping applies, so any value outside 0 to 3 picks ic_home_red.
        mToolBar.setNavigationIcon(icons[skinState >= 0 && skinState < icons.length ? skinState : 0]);
    }
}
