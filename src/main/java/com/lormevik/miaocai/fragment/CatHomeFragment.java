/*
 * Shows an animated cat whose greeting text and background picture depend on the current hour.
 * initLayoutView registers with the event bus, finds the views and takes the AnimationDrawable
 * from the cat image's background, so it must run before initEventAndData. initEventAndData reads
 * the hour, applies the matching text and background through setCatHome, and sets a tap on the cat
 * to replay the animation once. While the animation plays, the greeting is shown. Each playback
 * adds up the frame durations and posts a delayed task that stops the animation and hides the
 * text.
 */
package com.lormevik.miaocai.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevik.miaocai.R;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.model.event.ChangeNavigationIconEvent;
import com.lormevik.miaocai.utils.MyDateUtils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CatHomeFragment extends BaseSwipeBackFragment {

    /**
     * Hour of day parsed from MyDateUtils.getHours(); the branches cover 0 to 24, and any value
     * outside that range leaves the text and background unchanged.
     */
    private int hour;
    private ImageView imageView;
    private TextView textView;
    /**
     * Frame animation taken from the cat image's background; its running state also acts as the
     * guard that stops a replay from starting while one is playing.
     */
    private AnimationDrawable animationDrawable;
    private FrameLayout catHome;

    public static CatHomeFragment newInstance() {
        Bundle args = new Bundle();
        CatHomeFragment fragment = new CatHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cat_home;
    }

    @Override
    protected void initEventAndData() {
        initToolbarNoBg(mToolBar, true, "猫舍", mTvTitle);
        if (!animationDrawable.isRunning()) {
            if (hour >= 6 && hour <= 11) {
                textView.setText("早上好，一天好心情！");
            } else if (hour >= 12&&hour<=13) {
                textView.setText("中午了，要记得按时吃饭噢！");
            } else if (hour >= 14&&hour<=18) {
                textView.setText("再坚持一会，马上就下班啦！");
            } else if ((hour >= 19&&hour<=24)||((hour>=0&&hour<=5))) {
                textView.setText("晚上了，记得早点休息噢！");
            }
            textView.setVisibility(View.VISIBLE);
            animationDrawable.start();
            // Total of all frame durations, so the stop runs as the single pass ends. Example: 10
            // frames of 100 ms give a 1000 ms delay.
            int duration = 0;
            for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
                duration+= animationDrawable.getDuration(i);
            }
            App.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationDrawable.stop();
                    textView.setVisibility(View.INVISIBLE);
                }
            },duration);
        }
        // Integer.parseInt throws if getHours returns anything but digits.
        hour = Integer.parseInt(MyDateUtils.getHours());
        Log.d("hour", hour + "");
        setCatHome();
        // Tapping while the animation runs does nothing, so repeated taps cannot restart it or
        // stack more delayed stop tasks.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!animationDrawable.isRunning()) {
                    textView.setVisibility(View.VISIBLE);
                    animationDrawable.start();
                    int duration = 0;
                    for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
                        duration+= animationDrawable.getDuration(i);
                    }
                    App.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animationDrawable.stop();
                            textView.setVisibility(View.INVISIBLE);
                        }
                    },duration);
                }
            }
        });
    }

    @Override
    protected void initLayoutView() {
        EventBus.getDefault().register(this);
        mToolBar = (Toolbar) mRootView.findViewById(R.id.toolbar);
        mTvTitle = (TextView) mRootView.findViewById(R.id.tvToolbarTitle);
        catHome = (FrameLayout) mActivity.findViewById(R.id.catHome_background);
        imageView = (ImageView) mActivity.findViewById(R.id.cat_image);
        animationDrawable = (AnimationDrawable) imageView.getBackground();
        textView = (TextView) mActivity.findViewById(R.id.talk_background);
    }
    /**
     * Picks one of four periods from the hour: 6–11, 12–13, 14–18, and 19–24 or 0–5. Each period
     * has its own greeting and background; for example, hour 13 gets the noon text and the
     * noon_home background.
     */
    public void setCatHome() {
        if (hour >= 6 && hour <= 11) {
            textView.setText("早上好，一天好心情！");
            catHome.setBackgroundResource(R.drawable.morning_home);
        } else if (hour >= 12&&hour<=13) {
            textView.setText("中午了，要记得按时吃饭噢！");
            catHome.setBackgroundResource(R.drawable.noon_home);
        } else if (hour >= 14&&hour<=18) {
            textView.setText("再坚持一会，马上就下班啦！");
            catHome.setBackgroundResource(R.drawable.afternoon_home);

        } else if ((hour >= 19&&hour<=24)||(hour>=0&&hour<=5)) {
            textView.setText("晚上了，记得早点休息噢！");
            catHome.setBackgroundResource(R.drawable.nightnoon_home);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ChangeNavigationIconEvent event) {
        setBackNavigationIcon(event.getSkinState());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CatHomeFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CatHomeFragment");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in initLayoutView, so the bus stops delivering events to this
        // instance.
        EventBus.getDefault().unregister(this);
    }
}
