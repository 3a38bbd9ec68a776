/*
 * Runs once per process before any activity. It stores itself for App.getInstance(), makes a
 * Handler on the main thread, records the screen size in pixels, builds the image loader, starts
 * the skin library and registers three custom skin attributes. A lifecycle callback adds each
 * created activity to a list and removes it on destroy, and exitApp finishes every activity still
 * in that list.
 */
package com.lormevik.miaocai.global;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.lormevik.miaocai.skin.DynamicWaveTextColorAttr;
import com.lormevik.miaocai.skin.DynamicWaveWaterColorAttr;
import com.lormevik.miaocai.skin.SwitchButtonBgAttr;
import com.lormevik.miaocai.utils.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.config.SkinConfig;
import solid.ren.skinlibrary.loader.SkinManager;

/**
 * 全局Application:屏幕尺寸,主线程Handler,图片加载,换肤初始化,打开的Activity列表
 */
public class App extends Application {

    private static App instance;
    public static Handler mainHandler;
    /**
     * Read once at startup, so a later rotation does not update these values.
     */
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    private ImageLoaderManager mImageLoaderManager;
    private final List<Activity> mActivities = new ArrayList<>();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Created in onCreate, which runs on the main thread, so work posted to it runs there too.
        mainHandler = new Handler();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        SCREEN_WIDTH = metrics.widthPixels;
        SCREEN_HEIGHT = metrics.heightPixels;
        mImageLoaderManager = new ImageLoaderManager(this);
        SkinManager.getInstance().init(this);
        SkinConfig.addSupportAttr("dynamicWaveTextColor", new DynamicWaveTextColorAttr());
        SkinConfig.addSupportAttr("dynamicWaveWaterColor", new DynamicWaveWaterColorAttr());
        SkinConfig.addSupportAttr("switchButtonBg", new SwitchButtonBgAttr());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Activities are added on create and removed on destroy, so the list holds the
                // activities alive in this process, oldest first.
                mActivities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public ImageLoaderManager getImageLoaderManager() {
        return mImageLoaderManager;
    }

    /**
     * 退出应用:关闭所有打开的Activity
     */
    public void exitApp() {
        // Loops over a copy, so changes to mActivities while activities finish do not disturb the
        // iteration.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }
}
