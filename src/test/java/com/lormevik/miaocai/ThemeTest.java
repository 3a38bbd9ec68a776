/*
 * Drives the theme picker on the main screen through Robolectric and checks that a chosen skin is
 * stored, applied and followed by the toolbars, wave view and category icons. Each test logs in a
 * fresh user with TestSupport.loginToMain, opens the picker from the drawer's setting entry, pages
 * its ViewPager and clicks the confirm button. SkinManager is a shared singleton, so the
 * missing-skin test re-initialises it with a stripped context and restores the application context
 * in finally.
 */
package com.lormevik.miaocai;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lormevik.miaocai.activity.MainActivity;
import com.lormevik.miaocai.fragment.ThemeChangeFragment;
import com.lormevik.miaocai.utils.ClassifyIconUtil;
import com.lormevik.miaocai.utils.PrefUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.loader.SkinManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Theme change: drawer 设置 → 主题换肤. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    /**
     * Drawables from separate lookups are distinct objects, so equal constant states are what show
     * they come from the same resource.
     */
    private static boolean shows(Drawable drawable, int resId) {
        return drawable.getConstantState().equals(
                ContextCompat.getDrawable(RuntimeEnvironment.getApplication(), resId).getConstantState());
    }

    /**
     * Each TestSupport.click sleeps 600 ms first, so the two clicks in a row get past the
     * double-click guard.
     */
    private static ViewPager openThemePicker(MainActivity main) throws Exception {
        TestSupport.click(main, R.id.rl_setting);
        TestSupport.click(main, R.id.prl_changeTheme);
        return main.findViewById(R.id.themeViewpager);
    }

    /**
     * Takes the last fragment the manager lists; with an empty list this throws instead of
     * returning null.
     */
    private static Object top(MainActivity main) {
        return main.getSupportFragmentManager().getFragments()
                .get(main.getSupportFragmentManager().getFragments().size() - 1);
    }

    /** Subscribers that threw on an event (EventBus only logs them and posts this event). */
    public static class Failures {
        /**
         * Holds simple class names, so the assertion below can compare against "[]".
         */
        final List<String> subscribers = new ArrayList<>();

        @Subscribe
        public void onFailure(SubscriberExceptionEvent e) {
            subscribers.add(e.causingSubscriber.getClass().getSimpleName());
        }
    }

    @Test
    public void chosenThemeIsKeptAndTheScreensFollowIt() throws Exception {
        MainActivity main = TestSupport.loginToMain();
        ViewPager pager = openThemePicker(main);
        assertEquals(4, pager.getAdapter().getCount());
        // Page indices as these tests use them: 0 restores the default, 2 is pink and 3 is black.
        pager.setCurrentItem(2);
        assertTrue(shows(main.findViewById(R.id.previewImage).getBackground(), R.drawable.theme_pink_preview));

        // No tally on the home page and the bill history never shown: neither list has an adapter yet.
        Failures failures = new Failures();
        // Registered only around the click, so only subscriber failures caused by the switch
        // itself are caught.
        EventBus.getDefault().register(failures);
        TestSupport.click(main, R.id.btn_themechange);
        EventBus.getDefault().unregister(failures);
        assertEquals("[]", failures.subscribers.toString());

        // The stored skin_state is the chosen page index, here 2.
        assertEquals(2, PrefUtils.getInt(main, "skin_state", 0));
        assertEquals("pinktheme.skin", SkinManager.getInstance().getCurSkinName());
        assertTrue(top(main) instanceof com.lormevik.miaocai.fragment.SettingFragment);
        Toolbar settingBar = SettingsTest.screen(main).findViewById(R.id.toolbar);
        assertTrue(shows(settingBar.getNavigationIcon(), R.drawable.ic_back_pink));
        Toolbar homeBar = main.findViewById(R.id.toolbar);
        assertTrue(shows(homeBar.getNavigationIcon(), R.drawable.ic_home_pink));
        // The wave view is hidden under the pink theme; the last test sees it visible again after
        // returning to page 0.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.wave_view).getVisibility());

        // The manual tally screen draws its categories for the kept theme.
        main.onBackPressed();
        TestSupport.click(main, R.id.ll_write_tally);
        TestSupport.waitUntil("categories", 10000, () -> main.findViewById(R.id.image_item_gridview) != null);
        String firstClass = ((TextView) main.findViewById(R.id.text_item_gridview)).getText().toString();
        // The first grid cell's icon must be the pink manual icon for that cell's own category
        // name.
        assertTrue(shows(main.findViewById(R.id.image_item_gridview).getBackground(),
                ClassifyIconUtil.getPinkIconIdByStrForManual(firstClass)));
    }

    @Test
    public void missingSkinFileShowsTheFailureToastAndKeepsThePickerOpen() throws Exception {
        MainActivity main = TestSupport.loginToMain();
        final Context app = RuntimeEnvironment.getApplication();
        // A skin manager whose assets hold no skin files.
        SkinManager.getInstance().init(new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }

            @Override
            public Context getApplicationContext() {
                // Returning this keeps the skin manager on the wrapper and off the real
                // application's assets.
                return this;
            }
        });
        try {
            ViewPager pager = openThemePicker(main);
            pager.setCurrentItem(3);
            TestSupport.click(main, R.id.btn_themechange);
            assertEquals("切换失败", ShadowToast.getTextOfLatestToast());
            // After a failed switch the picker stays on top instead of returning to settings.
            assertTrue(top(main) instanceof ThemeChangeFragment);
            assertNull(SkinManager.getInstance().getCurSkinName());
            // Still 0 because nothing was stored, as the fresh user never chose a theme before.
            assertEquals(0, PrefUtils.getInt(main, "skin_state", 0));
        } finally {
            SkinManager.getInstance().init(app);
        }
    }

    @Test
    public void pickerOpensOnTheKeptThemeAndRedRestoresTheDefault() throws Exception {
        MainActivity main = TestSupport.loginToMain();
        ViewPager pager = openThemePicker(main);
        pager.setCurrentItem(3);
        TestSupport.click(main, R.id.btn_themechange);
        assertEquals("blacktheme.skin", SkinManager.getInstance().getCurSkinName());

        TestSupport.click(main, R.id.prl_changeTheme);
        pager = main.findViewById(R.id.themeViewpager);
        // Reopening the picker shows the kept theme's page, 3, and its black confirm button.
        assertEquals(3, pager.getCurrentItem());
        assertTrue(shows(main.findViewById(R.id.btn_themechange).getBackground(), R.drawable.theme_ok_btn_black));

        pager.setCurrentItem(0);
        TestSupport.click(main, R.id.btn_themechange);
        shadowOf(Looper.getMainLooper()).idle();
        // The default of -1 makes the 0 here a stored value rather than the fallback.
        assertEquals(0, PrefUtils.getInt(main, "skin_state", -1));
        assertNull(SkinManager.getInstance().getCurSkinName());
        assertEquals(View.VISIBLE, main.findViewById(R.id.wave_view).getVisibility());
        Toolbar homeBar = main.findViewById(R.id.toolbar);
        assertTrue(shows(homeBar.getNavigationIcon(), R.drawable.ic_home_red));
    }
}
