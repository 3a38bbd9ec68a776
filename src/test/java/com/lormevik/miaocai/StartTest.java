/*
 * Follows SplashActivity's hand-over with Robolectric: a first start leads through the intro pager
 * to login, and a later start with no saved token goes straight to login.
 */
package com.lormevik.miaocai;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lormevik.miaocai.activity.FirstActivity;
import com.lormevik.miaocai.activity.LoginActivity;
import com.lormevik.miaocai.activity.SplashActivity;
import com.lormevik.miaocai.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsTheIntroPagesWhichEndAtLogin() {
        Robolectric.setupActivity(SplashActivity.class);
        // Waits up to 10 s for the splash to start its next activity.
        Intent next = TestSupport.nextStartedActivity(10000);
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());

        FirstActivity first = TestSupport.launch(next);
        View enter = first.findViewById(R.id.btn_first_enter);
        assertEquals(View.GONE, enter.getVisibility());
        ((ViewPager) first.findViewById(R.id.vp_first)).setCurrentItem(2);
        // The enter button stays hidden until the pager reaches index 2, the third page.
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterStartWithoutTokenOpensLogin() {
        // With isFirst false the splash skips the intro, and with no token saved login comes next.
        PrefUtils.putBoolean(RuntimeEnvironment.getApplication(), "isFirst", false);
        Robolectric.setupActivity(SplashActivity.class);
        Intent next = TestSupport.nextStartedActivity(10000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Nothing is asserted here; the test fails only if LoginActivity throws while starting.
        TestSupport.launch(next);
    }
}
