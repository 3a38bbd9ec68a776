/*
 * Lets the user pick one of four skins from a swipeable row of thumbnails and applies it. Paging
 * updates a large preview image and the confirm button's background, and pressing the button
 * applies the skin for the current page through SkinManager. The page index doubles as the skin
 * state saved under "skin_state": 0 red, 1 new year, 2 pink, 3 black. The thumbnail list,
 * displayPerView and changeThemeSkin must therefore keep the same order. After a successful switch
 * the fragment updates its own back icon, posts a ChangeNavigationIconEvent for other screens, and
 * closes itself.
 */
package com.lormevik.miaocai.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lormevik.miaocai.R;
import com.lormevik.miaocai.adapter.ThemeAdapter;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.model.event.ChangeNavigationIconEvent;
import com.lormevik.miaocai.utils.PrefUtils;
import com.lormevik.miaocai.utils.ToastUtils;
import com.lormevik.miaocai.widget.ScaleAndAlphaPageTransformer;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import solid.ren.skinlibrary.listener.ILoaderListener;
import solid.ren.skinlibrary.loader.SkinManager;

/**
 * Registers itself as the pager's page listener; only onPageSelected does work, and the other two
 * callbacks are left empty.
 */
public class ThemeChangeFragment extends BaseSwipeBackFragment implements ViewPager.OnPageChangeListener {
    private ViewPager themeViewpager;
    private LinearLayout viewpagerContainer;
    private ArrayList<ImageView> imageViewArrayList;
    private ImageView previewImage;
    private Button mBtnThemechange;
    private int currentPosition;
    /**
     * Progress dialog built once in initEventAndData and shared by the three skin-file loads, so
     * changeThemeSkin must not run before that method has finished.
     */
    private MaterialDialog dialog;

    public static ThemeChangeFragment newInstance() {
        Bundle args = new Bundle();
        ThemeChangeFragment fragment = new ThemeChangeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_theme_change;
    }

    @Override
    protected void initLayoutView() {
        mToolBar = (Toolbar) mRootView.findViewById(R.id.toolbar);
        mTvTitle = (TextView) mRootView.findViewById(R.id.tvToolbarTitle);
        // These four views are searched in the activity's window rather than in mRootView, so they
        // are found only when this fragment's layout is already attached there.
        themeViewpager = (ViewPager) mActivity.findViewById(R.id.themeViewpager);
        viewpagerContainer = (LinearLayout) mActivity.findViewById(R.id.viewpagerContainer);
        previewImage = (ImageView) mActivity.findViewById(R.id.previewImage);
        mBtnThemechange = (Button) mActivity.findViewById(R.id.btn_themechange);
    }

    @Override
    protected void initEventAndData() {
        initToolbarNoBg(mToolBar, true, "主题换肤", mTvTitle);

        ImageView view1 = new ImageView(mActivity);
        view1.setImageResource(R.drawable.theme_red_viewpager);
        ImageView view2 = new ImageView(mActivity);
        view2.setImageResource(R.drawable.theme_newyear_viewpager);
        ImageView view3 = new ImageView(mActivity);
        view3.setImageResource(R.drawable.theme_pink_viewpager);
        ImageView view4 = new ImageView(mActivity);
        view4.setImageResource(R.drawable.theme_black_viewpager);

        imageViewArrayList = new ArrayList<ImageView>();
        imageViewArrayList.add(view1);
        imageViewArrayList.add(view2);
        imageViewArrayList.add(view3);
        imageViewArrayList.add(view4);

        // A limit equal to the list size (4) keeps every thumbnail page instantiated, so none is
        // torn down and rebuilt while the user swipes back and forth.
        themeViewpager.setOffscreenPageLimit(imageViewArrayList.size());
        // Width is the screen width divided by 1.64 and truncated, e.g. 1080 px gives 658 px; the
        // height wraps the thumbnail.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (App.SCREEN_WIDTH / 1.64), LinearLayout.LayoutParams.WRAP_CONTENT);
        themeViewpager.setLayoutParams(layoutParams);
        themeViewpager.setAdapter(new ThemeAdapter(imageViewArrayList));
        themeViewpager.addOnPageChangeListener(this);
        themeViewpager.setPageTransformer(true, new ScaleAndAlphaPageTransformer());

        // Touches on the container are forwarded to the pager, so a drag that begins on the
        // container outside the narrowed pager still turns the page; the pager's return value
        // tells the container whether the event was consumed.
        viewpagerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return themeViewpager.dispatchTouchEvent(event);
            }
        });

        mBtnThemechange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current page index is passed straight through as the skin state, which is
                // why the thumbnail order must match the cases in changeThemeSkin.
                int skinState = themeViewpager.getCurrentItem();
                changeThemeSkin(skinState);
            }
        });

        // Reads the saved skin, 0 when nothing has been saved yet, so the picker opens on the skin
        // in use.
        int skinState = PrefUtils.getInt(App.getInstance(), "skin_state", 0);
        displayPerView(skinState);//冷启动 默认预览应该是当前的换肤状态
        // When the saved state is 0 the pager is already on page 0, so this call fires no
        // onPageSelected; in that case the explicit displayPerView call above is what sets the
        // preview.
        themeViewpager.setCurrentItem(skinState);

        //实例化一个dialog
        Context context = getContext();
        // Built with a determinate bar whose maximum is 100 that cannot be dismissed by tapping
        // outside; the loaders show it in onStart and dismiss it on success or failure.
        MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(context);
        dialog = mBuilder.title("换肤中")
                .content("请耐心等待")
                .canceledOnTouchOutside(false)
                .progress(false, 100, true)
                .build();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the preview and the button in step with every page the user settles on.
        displayPerView(position);
    }

    /**
     * 当滑动至该viewpager时显示ok的按钮背景和对应的预览图片
     */
    private void displayPerView(int nowIndex) {
        // Indices outside 0 to 3 match no case and leave the previous preview and button
        // background unchanged.
        switch (nowIndex) {
            case 0:
                previewImage.setBackgroundResource(R.drawable.theme_red_preview);
                mBtnThemechange.setBackgroundResource(R.drawable.theme_ok_btn_red);
                break;
            case 1:
                previewImage.setBackgroundResource(R.drawable.theme_newyear_preview);
                mBtnThemechange.setBackgroundResource(R.drawable.theme_ok_btn_newyear);
                break;
            case 2:
                previewImage.setBackgroundResource(R.drawable.theme_pink_preview);
                mBtnThemechange.setBackgroundResource(R.drawable.theme_ok_btn_pink);
                break;
            case 3:
                previewImage.setBackgroundResource(R.drawable.theme_black_preview);
                mBtnThemechange.setBackgroundResource(R.drawable.theme_ok_btn_black);
                break;
        }
    }

    /**
     * 换肤操作
     * 根据不同的默认换肤状态标记使用SkinManager不同的换肤方式
     *
     * @param skinState 默认换肤状态标记
     */
    private void changeThemeSkin(final int skinState) {
        // The previous state is read before the new one is written, so a failed load can put it
        // back. The new state is saved before any load finishes; a value outside 0 to 3 would be
        // saved but apply nothing, as no case matches it.
        final int lastSkinState = PrefUtils.getInt(App.getInstance(), "skin_state", 0);
        //本地化存储,记录当前皮肤状态
        PrefUtils.putInt(App.getInstance(), "skin_state", skinState);

        // Case 0 restores the built-in theme synchronously, with no dialog, then closes at once.
        // Cases 1 to 3 load a skin file. They update icons, broadcast and close only in onSuccess.
        // On failure the saved state goes back to the skin still in use, and the picker stays
        // open and shows a toast.
        switch (skinState) {
            case 0:
                // State 0 needs no skin file: SkinManager goes back to the app's own resources.
                SkinManager.getInstance().restoreDefaultTheme();
                setBackNavigationIcon(skinState);//返回的导航栏图标
                notifyOtherChangeNavigationIcon(skinState);
                pop();
                break;
            case 1:
                // SkinManager reports start, progress, success and failure for this skin file
                // through the listener.
                SkinManager.getInstance().loadSkin("newyeartheme.skin", new ILoaderListener() {
                    @Override
                    public void onStart() {
                        Log.i("ILoaderListener", "正在切换中");
                        // The dialog is shown only from onStart, so it appears just for the
                        // file-based skins.
                        dialog.show();
                    }

                    @Override
                    public void onSuccess() {
                        Log.i("ILoaderListener", "切换成功");
                        setBackNavigationIcon(skinState);//返回的导航栏图标
                        notifyOtherChangeNavigationIcon(skinState);
                        dialog.dismiss();
                        // The fragment closes only after the icons have changed and the event has
                        // been posted.
                        pop();
                    }

                    @Override
                    public void onFailed(String errMsg) {
                        Log.i("ILoaderListener", "切换失败:" + errMsg);
                        // Restores the state read at the top, so the saved value again names the
                        // skin still in use.
                        PrefUtils.putInt(App.getInstance(), "skin_state", lastSkinState);
                        dialog.dismiss();
                        ToastUtils.showToast("切换失败");
                    }

                    @Override
                    public void onProgress(int progress) {
                        Log.i("ILoaderListener", "皮肤文件下载中:" + progress);
                    }
                });
                break;
            case 2:
                // Same flow as case 1, differing only in the skin file name.
                SkinManager.getInstance().loadSkin("pinktheme.skin", new ILoaderListener() {
                    @Override
                    public void onStart() {
                        Log.i("ILoaderListener", "正在切换中");
                        dialog.show();
                    }

                    @Override
                    public void onSuccess() {
                        Log.i("ILoaderListener", "切换成功");
                        setBackNavigationIcon(skinState);//返回的导航栏图标
                        notifyOtherChangeNavigationIcon(skinState);
                        dialog.dismiss();
                        pop();
                    }

                    @Override
                    public void onFailed(String errMsg) {
                        Log.i("ILoaderListener", "切换失败:" + errMsg);
                        PrefUtils.putInt(App.getInstance(), "skin_state", lastSkinState);
                        dialog.dismiss();
                        ToastUtils.showToast("切换失败");
                    }

                    @Override
                    public void onProgress(int progress) {
                        Log.i("ILoaderListener", "皮肤文件下载中:" + progress);
                    }
                });
                break;
            case 3:
                // Same flow as case 1, with the black skin file.
                SkinManager.getInstance().loadSkin("blacktheme.skin", new ILoaderListener() {
                    @Override
                    public void onStart() {
                        Log.i("ILoaderListener", "正在切换中");
                        dialog.show();
                    }

                    @Override
                    public void onSuccess() {
                        Log.i("ILoaderListener", "切换成功");
                        setBackNavigationIcon(skinState);//返回的导航栏图标
                        notifyOtherChangeNavigationIcon(skinState);
                        dialog.dismiss();
                        pop();
                    }

                    @Override
                    public void onFailed(String errMsg) {
                        Log.i("ILoaderListener", "切换失败:" + errMsg);
                        PrefUtils.putInt(App.getInstance(), "skin_state", lastSkinState);
                        dialog.dismiss();
                        ToastUtils.showToast("切换失败");
                    }

                    @Override
                    public void onProgress(int progress) {
                        Log.i("ILoaderListener", "皮肤文件下载中:" + progress);
                    }
                });
                break;
        }
    }

    /**
     * 通知其他点击导航栏的fragment我们已经更换过主题了，需要换导航栏的图标了
     *
     * @param skinState
     */
    private void notifyOtherChangeNavigationIcon(int skinState) {
        // The event carries the new state; subscribers such as UserAgreementFragment pick their
        // home icon from it.
        ChangeNavigationIconEvent event = new ChangeNavigationIconEvent();
        event.setSkinState(skinState);
        EventBus.getDefault().post(event);
    }
}
