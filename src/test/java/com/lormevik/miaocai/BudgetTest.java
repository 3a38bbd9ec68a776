/*
 * Drives the budget screen end to end under Robolectric. Tallies are put on the server for a fresh
 * user, the user logs in, and each test waits until the home page shows the expected remaining
 * budget before opening the budget page from the drawer. The first test checks the wave gauge, the
 * month total and the per-day column chart against a default budget of 3000. The second lowers the
 * budget on the setting page below what was spent, then checks that the overspend is stored in
 * preferences and on the server and is shown on both pages.
 */
package com.lormevik.miaocai;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevik.miaocai.activity.MainActivity;
import com.lormevik.miaocai.fragment.BudgetFragment;
import com.lormevik.miaocai.fragment.BudgetSettingFragment;
import com.lormevik.miaocai.utils.MyDateUtils;
import com.lormevik.miaocai.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.view.ColumnChartView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BudgetTest {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Records these amounts of today for the user on the stand-in, logs in and waits for the home page to show them. */
    private static MainActivity home(String phone, String token, String remainShown, String... payToday) throws Exception {
        // The tests treat this string as year, month and day digits: the time suffix turns it into
        // a full timestamp, substring(0, 6) keeps the year and month, and substring(6) keeps the
        // day.
        String today = MyDateUtils.getArgTime(new Date());
        for (String paid : payToday) {
            // Amounts starting with a minus go in under the spending category and any other under
            // income, so one list of strings can seed both kinds.
            TestSupport.serverTally(token, today + "090000", paid, paid.startsWith("-") ? "餐饮" : "收入", "工资");
        }
        MainActivity main = TestSupport.logInToMain(phone, "123456");
        TextView remain = main.findViewById(R.id.tv_remain_budget);
        // Waiting for the exact remaining figure makes sure the download has been folded into the
        // home page before any test reads it.
        TestSupport.waitUntil("the download", 10000, () -> remainShown.equals(remain.getText().toString()));
        return main;
    }

    @Test
    public void budgetPageShowsWhatRemainsAndTheDailyPay() throws Exception {
        String phone = TestSupport.newPhone();
        String token = TestSupport.registerUser(phone, "123456");
        String today = MyDateUtils.getArgTime(new Date());
        // Picks day 02 when today is the 1st and day 01 otherwise, so this -500 always lands in
        // the current month but never on today; it counts toward the month total but not toward
        // today's column.
        TestSupport.serverTally(token, today.substring(0, 6) + (today.endsWith("01") ? "02" : "01") + "090000", "-500", "餐饮", "午餐");
        // Month spending is 500 + 1000 = 1500 and the 200 of income is not subtracted, so 3000 -
        // 1500 leaves 1500.00.
        MainActivity main = home(phone, token, "1500.00", "-1000", "200");

        main.findViewById(R.id.iv_remain_budget).performClick();
        // Runs the queued main-thread work so the fragment transaction has committed before its
        // view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View v = TestSupport.shown(main, BudgetFragment.class).getView();
        Object wave = v.findViewById(R.id.wave_loading_view);
        // The gauge keeps its labels in private fields, read by reflection: 1500 left of 3000
        // gives 50.00% and a progress of 50.
        assertEquals("1500.00", ReflectionHelpers.getField(wave, "mCenterTitle"));
        assertEquals("剩余50.00%", ReflectionHelpers.getField(wave, "mBottomTitle"));
        assertEquals(50, (int) ReflectionHelpers.getField(wave, "mProgress"));
        assertEquals("3000.00", text(v, R.id.tv_budget));
        assertEquals("￥1500.00", text(v, R.id.tv_month_pay_money));
        List<Column> columns = ((ColumnChartView) v.findViewById(R.id.columnchartwiew_month_pay)).getColumnChartData().getColumns();
        // One column per day of the current month.
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), columns.size());
        int day = Integer.parseInt(today.substring(6));
        // Today's column holds only today's 1000 of spending; the 500 from the other day sits in
        // its own column and the income adds nothing.
        assertEquals(1000f, columns.get(day - 1).getValues().get(0).getValue(), 0.01f);
        // Nothing is overspent, so the overspend text stays hidden.
        assertEquals(View.INVISIBLE, v.findViewById(R.id.tv_overspend_dialog).getVisibility());
    }

    @Test
    public void settingTheBudgetBelowWhatWasSpentShowsTheOverspend() throws Exception {
        String phone = TestSupport.newPhone();
        String token = TestSupport.registerUser(phone, "123456");
        // Only 150 is spent against the 3000 default, leaving 2850.00.
        MainActivity main = home(phone, token, "2850.00", "-150");
        main.findViewById(R.id.rl_pay_budget).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View v = TestSupport.shown(main, BudgetFragment.class).getView();

        v.findViewById(R.id.ib_set_budget).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BudgetSettingFragment setting = TestSupport.shown(main, BudgetSettingFragment.class);
        EditText et = setting.getView().findViewById(R.id.et_budget);
        // The setting field starts from the current budget, written without decimals.
        assertEquals("3000", et.getText().toString());
        et.setText("100");
        ShadowChoreographer.setPaused(true); // frames follow the clock, so the cat's slide can be watched
        setting.getView().findViewById(R.id.btn_modify_budget).performClick();
        // The asserts below read through v, which was taken before the setting page opened, so the
        // budget page's view must survive the round trip.
        TestSupport.waitUntil("back on the budget page", 10000, () -> TestSupport.shown(main, BudgetFragment.class) != null);

        assertEquals("100", PrefUtils.getString(RuntimeEnvironment.getApplication(), "budget", ""));
        // Logging in again with the token reports the stored budget as totalBudget.
        assertEquals(100f, TestSupport.post("http://api.example/youcai/login/doLogin.htm", "token", token).get("totalBudget").getAsFloat(), 0.01f);
        assertEquals("100.00", text(v, R.id.tv_budget));
        Object wave = v.findViewById(R.id.wave_loading_view);
        // 100 - 150 gives -50.00 in the middle, and the progress stops at 0 instead of going
        // negative.
        assertEquals("-50.00", ReflectionHelpers.getField(wave, "mCenterTitle"));
        assertEquals(0, (int) ReflectionHelpers.getField(wave, "mProgress"));
        // The cat and its text appear after an animation, so both are waited for instead of
        // asserted at once.
        TestSupport.waitUntil("the overspend cat", 10000, () -> v.findViewById(R.id.iv_overspend_cat).getVisibility() == View.VISIBLE);
        TestSupport.waitUntil("the overspend text", 10000, () -> v.findViewById(R.id.tv_overspend_dialog).getVisibility() == View.VISIBLE);
        assertEquals("主人,您本月已经超支50.00元,省点钱给小喵买点猫粮啊/(ToT)/~~", text(v, R.id.tv_overspend_dialog));
        // The drawer's budget and the home page's remaining figure, found under the decor view,
        // follow the new budget too.
        assertEquals("100.00", text(main.getWindow().getDecorView(), R.id.tv_budget_money));
        assertEquals("-50.00", text(main.getWindow().getDecorView(), R.id.tv_remain_budget));
    }
}
