/*
 * Checks the home page and side drawer of the main screen. Server-seeded tallies reach the home
 * page through the login download or the refresh icon. The tests compare today's list, today's and
 * the month's totals and the remaining budget with sums worked out by hand against the default
 * budget of 3000. Deletions made by swipe on the home page or in the history list are followed
 * through the pending cache, the upload and both pages' totals. The drawer test opens each entry
 * and checks the layout, and the last test calls obtainHomePageData directly.
 */
package com.lormevik.miaocai;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lormevik.miaocai.activity.MainActivity;
import com.lormevik.miaocai.activity.MiaoFinanceActivity;
import com.lormevik.miaocai.dao.Tally;
import com.lormevik.miaocai.dao.TallyDaoUtils;
import com.lormevik.miaocai.fragment.BudgetFragment;
import com.lormevik.miaocai.fragment.CommunicationFragment;
import com.lormevik.miaocai.fragment.FunctionIntroduceFragment;
import com.lormevik.miaocai.fragment.NoteRemindFragment;
import com.lormevik.miaocai.fragment.PersonalInformationFragment;
import com.lormevik.miaocai.fragment.SettingFragment;
import com.lormevik.miaocai.model.HomePage;
import com.lormevik.miaocai.utils.MyDateUtils;
import com.lormevik.miaocai.utils.PrefUtils;
import com.lormevik.miaocai.widget.DragLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @After
    public void online() throws Exception {
        // Undoes any deadProxy call so later tests have the network back.
        TestSupport.online();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTodayAndTheMonthFromTheDownloadedTallies() throws Exception {
        String phone = TestSupport.newPhone();
        String token = TestSupport.registerUser(phone, "123456");
        String today = MyDateUtils.getArgTime(new Date());
        // Five spendings today at 01:00 to 05:00, of 1 to 5, making 15.
        for (int i = 1; i <= 5; i++) {
            TestSupport.serverTally(token, today + "0" + i + "0000", "-" + i, "餐饮", "午餐");
        }
        TestSupport.serverTally(token, today + "200000", "100", "收入", "工资");
        // Day 02 on the 1st and day 01 otherwise: always this month but never today.
        TestSupport.serverTally(token, today.substring(0, 6) + (today.endsWith("01") ? "02" : "01") + "090000", "-10", "交通费", "公交");
        // A fixed past month, expected to stay out of both month totals.
        TestSupport.serverTally(token, "20230101090000", "-1000", "餐饮", "晚餐");

        TestSupport.deadProxy("http"); // the token goes over https alone
        MainActivity main = TestSupport.logInToMain(phone, "123456");
        ListView list = main.findViewById(R.id.lv_today_tally);
        // Today holds six tallies, yet the list is expected to show five.
        TestSupport.waitUntil("today's tallies", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        assertEquals(View.GONE, main.findViewById(R.id.fl_notally).getVisibility());
        View first = list.getAdapter().getView(0, null, list);
        // The first row is the 20:00 income, so the list runs newest first.
        assertEquals("￥100.00", ((TextView) first.findViewById(R.id.tv_tally_money)).getText().toString());
        assertEquals("工资", ((TextView) first.findViewById(R.id.tv_tally_classifyName)).getText().toString());
        // Month spending is 15 + 10 = 25; the 1000 dinner falls in another month.
        assertEquals("25.00", text(main, R.id.tv_month_pay));
        assertEquals("100.00", text(main, R.id.tv_month_income));
        assertEquals("15.00", text(main, R.id.tv_today_pay));
        assertEquals("100.00", text(main, R.id.tv_today_income));
        // 3000 - 25 = 2975, and the income does not raise what remains.
        assertEquals("2975.00", text(main, R.id.tv_remain_budget));
    }

    @Test
    public void refreshIconFetchesTodayFromTheServer() throws Exception {
        String phone = TestSupport.newPhone();
        String token = TestSupport.registerUser(phone, "123456");
        MainActivity main = TestSupport.logInToMain(phone, "123456");
        // A non-null placeholder view means the home page layout is in place.
        TestSupport.waitUntil("the home page", 10000, () -> main.findViewById(R.id.fl_notally) != null);
        TestSupport.serverTally(token, MyDateUtils.getArgTime(new Date()) + "120000", "-7.5", "餐饮", "午餐");
        // The top-right icon fetches today's tallies again.
        TestSupport.click(main, R.id.iv_right_menu);
        TestSupport.waitUntil("today's pay from the server", 10000, () -> "7.50".equals(text(main, R.id.tv_today_pay)));
        assertEquals(View.GONE, main.findViewById(R.id.fl_notally).getVisibility());
    }

    @Test
    public void swipeDeletesOnHomeAndInHistoryAndTheHomePageFollows() throws Exception {
        String phone = TestSupport.newPhone();
        String token = TestSupport.registerUser(phone, "123456");
        String today = MyDateUtils.getArgTime(new Date());
        for (int i = 1; i <= 3; i++) {
            TestSupport.serverTally(token, today + "0" + i + "0000", "-" + i, "餐饮", "午餐");
        }
        MainActivity main = TestSupport.logInToMain(phone, "123456");
        int loginId = PrefUtils.getInt(RuntimeEnvironment.getApplication(), "loginId", 0);
        ListView list = main.findViewById(R.id.lv_today_tally);
        TestSupport.waitUntil("today's tallies", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        // Row 0 is the newest, the -3 at 03:00.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_delete).performClick();
        assertEquals(2, list.getAdapter().getCount());
        // 1 + 2 = 3 is still spent, so 3000 - 3 = 2997.
        assertEquals("3.00", text(main, R.id.tv_month_pay));
        assertEquals("2997.00", text(main, R.id.tv_remain_budget));
        // The deletion is kept as a pending entry of type 2 until it is uploaded.
        assertEquals(2, (int) TallyDaoUtils.findCacheTallies(loginId).get(0).getCacheType());

        ((VerticalViewPager) main.findViewById(R.id.vertical_ViewPager)).setCurrentItem(1);
        ExpandableListView history = main.findViewById(R.id.elv_historical_bill);
        // Opening the history page uploads the pending deletion.
        TestSupport.waitUntil("the deletion's upload", 10000, () -> TallyDaoUtils.findCacheTallies(loginId).isEmpty());
        assertEquals(2, TestSupport.post("http://api.tally-service.example/youcai/tally/findTallyList.htm", "token", token).getAsJsonArray("tallyList").size());
        assertEquals(2, history.getExpandableListAdapter().getChildrenCount(0));

        Thread.sleep(600);
        // Deletes the first child of the current month's group.
        history.getExpandableListAdapter().getChildView(0, 0, false, null, history).findViewById(R.id.btn_delete_child).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, history.getExpandableListAdapter().getChildrenCount(0));
        View group = history.getExpandableListAdapter().getGroupView(0, false, null, history);
        // The -2 is gone, leaving the -1 at 01:00.
        assertEquals("￥1.00", ((TextView) group.findViewById(R.id.tv_month_pay)).getText().toString());

        ((VerticalViewPager) main.findViewById(R.id.vertical_ViewPager)).setCurrentItem(0);
        // Back on page 0, the home page reflects the deletion made in history.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1.00", text(main, R.id.tv_month_pay));
        assertEquals("2999.00", text(main, R.id.tv_remain_budget));
    }

    @Test
    public void drawerShowsTheUserAndOpensEachEntry() throws Exception {
        String phone = TestSupport.newPhone();
        TestSupport.registerUser(phone, "123456");
        // Fetched from the banner service and stored in preferences before login, so the drawer
        // can read the left-hand promotion from it.
        JsonObject banner = TestSupport.post("http://ios.app-backend.example/youcai/banner/getBannerInfo.htm", "packageId", "6");
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "pop_content_json", banner.toString());
        MainActivity main = TestSupport.logInToMain(phone, "123456");

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Clicks the toolbar's image buttons, which open the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        DragLayout drawer = main.findViewById(R.id.dragLayout);
        TestSupport.waitUntil("the drawer", 5000, drawer::isOpen);
        assertEquals(phone, text(main, R.id.tv_user_name));
        assertEquals(phone + " 的猫舍", text(main, R.id.username_home));
        assertEquals("3000.00", text(main, R.id.tv_budget_money));
        // The reminder time starts at 20:00.
        assertEquals("20:00", text(main, R.id.tv_remind_time));
        View page = main.findViewById(R.id.fl_main_content);
        // Once open, the drawer slides the home page right by 60% of its width.
        TestSupport.waitUntil("the home page aside", 5000, () -> page.getLeft() == (int) (drawer.getWidth() * 0.6f));
        for (int id : new int[]{R.id.tv_budget_money, R.id.tv_remind_time}) {
            View shown = main.findViewById(id);
            int[] value = new int[2], home = new int[2];
            shown.getLocationOnScreen(value);
            page.getLocationOnScreen(home);
            // Each drawer value starts on screen and ends left of the slid page, so none of them
            // is covered.
            assertTrue(value[0] > 0 && value[0] + shown.getWidth() <= home[0]);
        }
        assertEquals(banner.getAsJsonObject("leftJump").get("title").getAsString(), text(main, R.id.tv_left_pop_title));
        assertEquals(banner.getAsJsonObject("leftJump").get("content").getAsString(), text(main, R.id.tv_left_pop_desc));
        assertNotNull(((ImageView) main.findViewById(R.id.civ_user_icon)).getDrawable());

        // Each entry is paired by position with the fragment it should open; the avatar and the
        // name both open the personal page.
        int[] entries = {R.id.rl_pay_budget, R.id.rl_remind_tally, R.id.rl_link_function, R.id.rl_suggest, R.id.rl_setting,
                R.id.civ_user_icon, R.id.tv_user_name};
        List<Class<? extends Fragment>> screens = Arrays.asList(BudgetFragment.class, NoteRemindFragment.class,
                FunctionIntroduceFragment.class, CommunicationFragment.class, SettingFragment.class,
                PersonalInformationFragment.class, PersonalInformationFragment.class);
        for (int i = 0; i < entries.length; i++) {
            TestSupport.click(main, entries[i]);
            assertNotNull(TestSupport.shown(main, screens.get(i)));
            // Going back must pop the fragment, so each entry starts again from the drawer.
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(TestSupport.shown(main, screens.get(i)));
        }
        // These two entries start the web activity instead of a fragment, passing an http or https
        // address.
        for (int id : new int[]{R.id.rl_miaoMinance, R.id.iv_cat_home_new}) {
            TestSupport.click(main, id);
            Intent web = shadowOf(main).getNextStartedActivity();
            assertEquals(MiaoFinanceActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(web.getStringExtra("webpage_url").startsWith("http"));
        }
    }

    @Test
    public void homeTotalsCountOnlyThisMonthsLiveTalliesOfTheUser() {
        int loginId = 5;
        // The budget preference sets the figure the remaining budget starts from.
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "budget", "1000");
        String today = MyDateUtils.getArgTime(new Date());
        // With no rows for the user, there is no home page data at all.
        assertNull(TallyDaoUtils.obtainHomePageData(loginId));
        // Three rows belong to this user and one to the next id, whose -99 must be left out.
        TallyDaoUtils.insertListInLocal(Arrays.asList(
                TestSupport.tallyInfo(loginId, 1, today + "080000", -40f, "餐饮", "午餐"),
                TestSupport.tallyInfo(loginId, 2, today + "090000", -7f, "餐饮", "午餐"),
                TestSupport.tallyInfo(loginId, 3, today + "100000", 50f, "收入", "奖金"),
                TestSupport.tallyInfo(loginId + 1, 4, today + "100000", -99f, "餐饮", "午餐")));
        // Newest first, index 1 is the -7 at 09:00.
        Tally gone = TallyDaoUtils.queryAllOrderByTimeDesc(loginId).get(1);
        TallyDaoUtils.deleteOneTallyOnLocal(gone.getTallyId(), gone.getId());

        HomePage page = TallyDaoUtils.obtainHomePageData(loginId);
        // Only the -40 remains spent, so 1000 - 40 = 960, and the list holds the two live rows.
        assertEquals("40.00", page.getExpenditure());
        assertEquals("50.00", page.getIncome());
        assertEquals("40.00", page.getTodayExpenditure());
        assertEquals(960f, page.getRemainBudget(), 0.001f);
        assertEquals(2, page.getTallyList().size());
    }
}
