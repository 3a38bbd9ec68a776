/*
 * Checks the statistics screen and the TallyDaoUtils queries behind it, both against known
 * tallies. The UI tests create tallies for a new user over HTTP, log in, and wait until
 * TallyDaoUtils returns every tally locally. They then drive the date picker, pay/income tabs,
 * chart switch and year/month strip, and read the charts, lists and totals. The query tests skip
 * the UI: seedLocal writes rows straight into the local database, and each test reads month,
 * category and year aggregates from it. Boundary rows just outside a month or year show that
 * aggregates stop at calendar edges.
 */
package com.lormevik.miaocai;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lormevik.miaocai.activity.MainActivity;
import com.lormevik.miaocai.dao.Tally;
import com.lormevik.miaocai.dao.TallyDaoUtils;
import com.lormevik.miaocai.fragment.AccountDetailFragment;
import com.lormevik.miaocai.fragment.StatisticsFragment;
import com.lormevik.miaocai.model.ClassifyStatistics;
import com.lormevik.miaocai.model.HistoricalBillGroup;
import com.lormevik.miaocai.model.MonthPieData;
import com.lormevik.miaocai.model.MonthTallyData;
import com.lormevik.miaocai.model.YearPieData;
import com.lormevik.miaocai.model.YearTallyData;
import com.lormevik.miaocai.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /** Logs in a new user with these tallies on the stand-in and opens statistics from the home page. */
    private static StatisticsFragment openStatistics(String[][] tallies) throws Exception {
        // A new phone number gives each test its own user, so tallies from other tests never enter
        // these sums.
        String phone = TestSupport.newPhone();
        String token = TestSupport.registerUser(phone, "123456");
        for (String[] t : tallies) {
            // Every tally is stamped at 09:00:00 on its date, well inside the day.
            TestSupport.serverTally(token, t[0] + "090000", t[1], t[2], t[3]);
        }
        MainActivity main = TestSupport.logInToMain(phone, "123456");
        int loginId = PrefUtils.getInt(RuntimeEnvironment.getApplication(), "loginId", 0);
        // Statistics read the local database, so the screen is opened only once all tallies have
        // arrived locally; a short count would time out after 10 s.
        TestSupport.waitUntil("the download", 10000, () -> TallyDaoUtils.queryAllOrderByTimeDesc(loginId).size() == tallies.length);
        main.findViewById(R.id.ll_statistics).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the StatisticsFragment now on top of MainActivity.
        return TestSupport.shown(main, StatisticsFragment.class);
    }

    /** Sets the wheels of the picker dialog that is showing and confirms it. */
    private static void pick(int... values) {
        // Takes the most recent AlertDialog, which must be the date picker just opened by a click
        // on the date label.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Child 1 of the dialog view is taken as the row of wheels, in the order year then month,
        // so pick(2023, 2) sets year 2023 and month 2.
        ViewGroup row = (ViewGroup) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(1);
        for (int i = 0; i < values.length; i++) {
            ((NumberPicker) row.getChildAt(i)).setValue(values[i]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after confirming lets the screen apply the new date before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String tabMoney(View v, int tabs, int i) {
        // Each pay/income tab has a custom view whose money text holds that tab's total.
        return text(((TabLayout) v.findViewById(tabs)).getTabAt(i).getCustomView(), R.id.tv_money_statistics);
    }

    /**
     * Rows are date, signed amount, first category and second category; negative is pay, positive
     * is income. February 2023 holds 100 pay (30 + 10 + 60) and 300 income. Year 2023 holds 1312
     * pay, of which 1230 is 餐饮. The 20221231 and 20240101 rows fall outside 2023.
     */
    private static final String[][] TALLIES = {{"20230201", "-30", "餐饮", "午餐"}, {"20230201", "-10", "交通费", "公交"},
            {"20230228", "-60", "购物消费", "衣服"}, {"20230215", "300", "收入", "工资"}, {"20230131", "-500", "餐饮", "晚餐"},
            {"20230301", "-700", "餐饮", "晚餐"}, {"20230410", "-8", "休闲娱乐", "电影"}, {"20230520", "-4", "居家生活", "水电"},
            {"20221231", "-900", "餐饮", "晚餐"}, {"20240101", "-800", "餐饮", "晚餐"}};

    @Test
    public void monthStatisticsOfAPickedMonth() throws Exception {
        StatisticsFragment st = openStatistics(TALLIES);
        View v = st.getView();
        v.findViewById(R.id.tv_current_date).performClick();
        // Picks February 2023.
        pick(2023, 2);
        assertEquals("2023年02月", text(v, R.id.tv_current_date));
        ColumnChartView chart = v.findViewById(R.id.columnchartwiew_month);
        List<Column> columns = chart.getColumnChartData().getColumns();
        // One column per day: February 2023 has 28 days.
        assertEquals(28, columns.size());
        // Column 0 is 1 February: 30 + 10 = 40. The value is polled, so the test does not depend
        // on when the chart is filled.
        TestSupport.waitUntil("the columns", 5000, () -> columns.get(0).getValues().get(0).getValue() == 40f);
        assertEquals("￥ 100.00", tabMoney(v, R.id.tl_pay_income_month, 0));
        assertEquals("￥ 300.00", tabMoney(v, R.id.tl_pay_income_month, 1));
        ListView day = v.findViewById(R.id.lv_oneday_tally);
        // The day list starts on 1 February, with its two pay tallies.
        assertEquals(2, day.getAdapter().getCount());

        // Selecting column 27 stands for a touch on 28 February, which holds only the 60 purchase.
        chart.getOnValueTouchListener().onValueSelected(27, 0, columns.get(27).getValues().get(0));
        assertEquals("02月28日星期二", text(v, R.id.tv_oneday_date));
        assertEquals(1, day.getAdapter().getCount());
        View row = day.getAdapter().getView(0, null, day);
        assertEquals("￥60.00", text(row, R.id.tv_tally_money_oneday));
        // The 600 ms pause keeps this click apart from the one before, as TallyTest's tap helper
        // does.
        Thread.sleep(600);
        row.findViewById(R.id.ll_content_oneday).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(TestSupport.shown(st.getActivity(), AccountDetailFragment.class));
        st.getActivity().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(600);
        // Deletes the 60 tally from the day list, so the month's pay falls from 100 to 40 and
        // column 27 falls to 0.
        day.getAdapter().getView(0, null, day).findViewById(R.id.btn_delete_oneday).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("￥ 40.00", tabMoney(v, R.id.tl_pay_income_month, 0));
        TestSupport.waitUntil("the deleted day's column", 5000, () -> columns.get(27).getValues().get(0).getValue() == 0f);

        ((TabLayout) v.findViewById(R.id.tl_pay_income_month)).getTabAt(1).select();
        // On the income tab, column 14 is 15 February with the 300 income.
        TestSupport.waitUntil("the income columns", 5000, () -> columns.get(14).getValues().get(0).getValue() == 300f);
        v.findViewById(R.id.iv_switch_chart).performClick();
        ListView classes = v.findViewById(R.id.lv_month_classify);
        // The chart switch shows the category list; income has one category, keyed by the second
        // name 工资.
        assertEquals(1, classes.getAdapter().getCount());
        assertEquals("工资", text(classes.getAdapter().getView(0, null, classes), R.id.tv_classify_name));
        ((TabLayout) v.findViewById(R.id.tl_pay_income_month)).getTabAt(0).select();
        assertEquals(2, classes.getAdapter().getCount());
        View first = classes.getAdapter().getView(0, null, classes);
        assertEquals("餐饮", text(first, R.id.tv_classify_name));
        // After the deletion 餐饮 holds 30 of 40 pay, so 75%; 交通费 holds the other 10.
        assertEquals("75%", text(first, R.id.tv_percent));
        assertEquals("￥30.00", text(first, R.id.tv_classify_money));
    }

    @Test
    public void yearStatisticsOfAPickedYear() throws Exception {
        StatisticsFragment st = openStatistics(TALLIES);
        View v = st.getView();
        // The chart switch is clicked before the year strip entry, so the year view opens on its
        // category list.
        v.findViewById(R.id.iv_switch_chart).performClick();
        ((ViewGroup) v.findViewById(R.id.stl_year_month)).getChildAt(0).performClick();
        v.findViewById(R.id.tv_current_date).performClick();
        pick(2023);
        assertEquals("2023年", text(v, R.id.tv_current_date));
        // 2023 pay: 500 + 30 + 10 + 60 + 700 + 8 + 4 = 1312.
        assertEquals("￥ 1312.00", tabMoney(v, R.id.tl_pay_income_year, 0));
        assertEquals("￥ 300.00", tabMoney(v, R.id.tl_pay_income_year, 1));
        PieChartView pie = v.findViewById(R.id.piechartview_year);
        // Waits for the largest slice, 餐饮 at 500 + 30 + 700 = 1230, before reading the others.
        TestSupport.waitUntil("the pie", 5000, () -> pie.getPieChartData().getValues().get(0).getValue() == 1230f);
        List<Float> slices = new ArrayList<>();
        for (SliceValue s : pie.getPieChartData().getValues()) {
            slices.add(s.getValue());
        }
        // Slices fall from largest to smallest; the two zero slices are categories with no 2023
        // pay, so only the five non-zero ones are listed below.
        assertEquals(Arrays.asList(1230f, 60f, 10f, 8f, 4f, 0f, 0f), slices);
        ListView classes = v.findViewById(R.id.lv_year_classify);
        assertEquals(5, classes.getAdapter().getCount());
        // 1230 / 1312 is 93.75%; the list shows 93%.
        assertEquals("93%", text(classes.getAdapter().getView(0, null, classes), R.id.tv_percent));
        // Row 2 is 交通费: 10 / 1312 is about 0.76%, shown as <1%.
        assertEquals("<1%", text(classes.getAdapter().getView(2, null, classes), R.id.tv_percent));

        v.findViewById(R.id.iv_switch_chart).performClick();
        assertEquals("￥ 1312.00", text(v, R.id.tv_year_pay_sum));
        assertEquals("￥ 300.00", text(v, R.id.tv_year_income_sum));
        List<Line> lines = ((LineChartView) v.findViewById(R.id.linechartview)).getLineChartData().getLines();
        TestSupport.waitUntil("the lines", 5000, () -> lines.get(0).getValues().get(2).getY() == 700f);
        assertEquals(500f, lines.get(0).getValues().get(0).getY(), 0.01f);
        assertEquals(100f, lines.get(0).getValues().get(1).getY(), 0.01f);
        assertEquals(300f, lines.get(1).getValues().get(1).getY(), 0.01f);
        assertEquals(0f, lines.get(0).getValues().get(11).getY(), 0.01f);
        ExpandableListView list = v.findViewById(R.id.elv_year_tallylist);
        assertEquals(5, list.getExpandableListAdapter().getGroupCount());
        // Groups run newest first: the five months with 2023 tallies, May at 0 down to January at
        // 4.
        assertEquals("202305", ((HistoricalBillGroup) list.getExpandableListAdapter().getGroup(0)).getMonth());
        assertEquals("202301", ((HistoricalBillGroup) list.getExpandableListAdapter().getGroup(4)).getMonth());
        // Group 3 is February 2023, with three pay tallies and one income tally.
        assertEquals(4, list.getExpandableListAdapter().getChildrenCount(3));

        v.findViewById(R.id.tv_current_date).performClick();
        pick(2019);
        // A year with no tallies empties the list and shows the no-tally image.
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        assertEquals(View.VISIBLE, v.findViewById(R.id.iv_notally_year).getVisibility());
    }

    @Test
    public void eachPayIncomeTabKeepsItsChoiceAcrossYearAndMonth() throws Exception {
        // Sets the month tabs to February 2023 on pay, then the year tabs to 2023 on income, and
        // checks that switching between year and month keeps each choice.
        StatisticsFragment st = openStatistics(TALLIES);
        View v = st.getView();
        ViewGroup yearMonth = v.findViewById(R.id.stl_year_month);
        v.findViewById(R.id.tv_current_date).performClick();
        pick(2023, 2);
        v.findViewById(R.id.iv_switch_chart).performClick();
        yearMonth.getChildAt(0).performClick();
        v.findViewById(R.id.tv_current_date).performClick();
        pick(2023);
        ((TabLayout) v.findViewById(R.id.tl_pay_income_year)).getTabAt(1).select();
        ListView yearClasses = v.findViewById(R.id.lv_year_classify);
        // 2023 income has only 工资.
        assertEquals(1, yearClasses.getAdapter().getCount());

        yearMonth.getChildAt(1).performClick();
        ListView monthClasses = v.findViewById(R.id.lv_month_classify);
        // The month view is still on pay: February's 餐饮, 交通费 and 购物消费 give three rows.
        assertEquals(3, monthClasses.getAdapter().getCount());
        yearMonth.getChildAt(0).performClick();
        assertEquals(1, yearClasses.getAdapter().getCount());
        assertEquals("工资", text(yearClasses.getAdapter().getView(0, null, yearClasses), R.id.tv_classify_name));
    }

    private static int seedLocal(Object[][] rows) {
        // Every seeded row is read back with login id 9; rows with another id in column 0 belong
        // to someone else and must not be counted.
        int loginId = 9;
        List<com.lormevik.miaocai.model.TallyInfo> infos = new ArrayList<>();
        for (int i = 0; i < rows.length; i++) {
            // Row i gets tallyId i + 1, so ids are unique and non-zero.
            infos.add(TestSupport.tallyInfo((Integer) rows[i][0], i + 1, (String) rows[i][1], (Float) rows[i][2],
                    (String) rows[i][3], (String) rows[i][4]));
        }
        TallyDaoUtils.insertListInLocal(infos);
        return loginId;
    }

    @Test
    public void dailyAndMonthlySumsKeepToTheMonth() {
        int me = seedLocal(new Object[][]{{9, "20240131235959", -1f, "餐饮", "午餐"}, {9, "20240201000000", -2f, "餐饮", "午餐"},
                {9, "20240201120000", -3f, "交通费", "公交"}, {9, "20240201130000", 4f, "收入", "工资"},
                {9, "20240229235959", -5f, "餐饮", "午餐"}, {9, "20240301000000", -6f, "餐饮", "午餐"},
                {8, "20240202000000", -7f, "餐饮", "午餐"}, {9, "20240203000000", -8f, "餐饮", "午餐"}});
        // Removes the 3 February tally, so it must no longer count in February.
        Tally deleted = TallyDaoUtils.queryAllOrderByTimeDesc(me, "20240203").get(0);
        TallyDaoUtils.deleteOneTallyOnLocal(deleted.getTallyId(), deleted.getId());

        MonthTallyData feb = TallyDaoUtils.queryMonthTallyData(me, "20240201");
        // 2024 is a leap year, so February has 29 daily sums.
        assertEquals(29, feb.getDayPaySums().size());
        // Daily pay sums are positive: 1 February is 2 + 3 = 5. The 31 January 23:59:59 row stays
        // in January.
        assertEquals(5f, feb.getDayPaySums().get(0), 0.001f);
        // 2 February is 0 because its only row belongs to login id 8.
        assertEquals(0f, feb.getDayPaySums().get(1), 0.001f);
        // 3 February is 0 because its tally was deleted above.
        assertEquals(0f, feb.getDayPaySums().get(2), 0.001f);
        // Index 28 is 29 February at 23:59:59, which still counts; the 1 March 00:00:00 row does
        // not.
        assertEquals(5f, feb.getDayPaySums().get(28), 0.001f);
        assertEquals(4f, feb.getDayIncomeSums().get(0), 0.001f);
        // The month pay sum keeps its sign: -2 - 3 - 5 = -10.
        assertEquals(-10f, feb.getMonthPaySum(), 0.001f);
        assertEquals(4f, feb.getMonthIncomeSum(), 0.001f);
        // The day-tally lists are for the date passed in, here 1 February: two pay tallies and one
        // income tally.
        assertEquals(2, feb.getDayPayTallies().size());
        assertEquals(1, feb.getDayIncomeTallies().size());
        // The same query with 29 February returns that day's single tally.
        assertEquals(1, TallyDaoUtils.queryMonthTallyData(me, "20240229").getDayPayTallies().size());
        // March has 31 daily sums.
        assertEquals(31, TallyDaoUtils.queryMonthTallyData(me, "20240301").getDayPaySums().size());
    }

    @Test
    public void categorySharesForPayAndIncome() {
        // February 2024 holds 餐饮 2 + 3 and 交通费 15 as pay, and 40 + 10 + 5 as income. The March row
        // and the 2023 row lie outside the month, and only the March row falls inside the year.
        int me = seedLocal(new Object[][]{{9, "20240201", -2f, "餐饮", "午餐"}, {9, "20240202", -3f, "餐饮", "晚餐"},
                {9, "20240203", -15f, "交通费", "打车"}, {9, "20240204", 40f, "收入", "奖金"}, {9, "20240205", 10f, "收入", "工资"},
                {9, "20240206", 5f, "收入", "彩票"}, {9, "20240301", -100f, "居家生活", "房租"}, {9, "20230201", 99f, "收入", "工资"}});
        // Any day in the month selects the whole month; 15 February gives all of February.
        MonthPieData month = TallyDaoUtils.analyseMonthClassify(me, "20240215");
        // Category totals are positive: 5 + 15 = 20.
        assertEquals(20f, month.getMonthPaySum(), 0.001f);
        assertEquals(55f, month.getMonthIncomeSum(), 0.001f);
        List<ClassifyStatistics> pay = month.getPayClassifySums();
        // Seven pay categories come back; those without February pay are still listed.
        assertEquals(7, pay.size());
        // Sorted by sum, largest first: 交通费 15 before 餐饮 5.
        assertEquals("交通费", pay.get(0).getClassifyName());
        assertEquals(15f, pay.get(0).getSum(), 0.001f);
        assertEquals("餐饮", pay.get(1).getClassifyName());
        assertEquals(5f, pay.get(1).getSum(), 0.001f);
        List<ClassifyStatistics> income = month.getIncomeClassifySums();
        assertEquals(7, income.size());
        // Income is grouped by the second name, so 奖金 40 leads and 工资 10 follows.
        assertEquals("奖金", income.get(0).getClassifyName());
        assertEquals(10f, income.get(1).getSum(), 0.001f);

        // A year-month string selects the whole year 2024: pay 5 + 15 + 100 = 120, led by 居家生活
        // with 100.
        YearPieData year = TallyDaoUtils.analyseYearClassify(me, "202403");
        assertEquals("2024", year.getDate());
        assertEquals(120f, year.getYearPaySum(), 0.001f);
        assertEquals("居家生活", year.getPayClassifySums().get(0).getClassifyName());
        assertEquals(55f, year.getYearIncomeSum(), 0.001f);
    }

    @Test
    public void yearSumsKeepToTheYearByMonth() {
        // Rows at 31 December 2022 23:59:59 and 1 January 2024 00:00:00 sit just outside 2023.
        int me = seedLocal(new Object[][]{{9, "20221231235959", -1f, "餐饮", "午餐"}, {9, "20230101000000", -2f, "餐饮", "午餐"},
                {9, "20230115000000", 3f, "收入", "工资"}, {9, "20230601000000", -4f, "餐饮", "午餐"},
                {9, "20231231235959", -5f, "交通费", "公交"}, {9, "20240101000000", -6f, "餐饮", "午餐"}});
        YearTallyData year = TallyDaoUtils.queryYearTallyData(me, "2023");
        // 2023 pay keeps its sign: -2 - 4 - 5 = -11.
        assertEquals(-11f, year.getYearPaySum(), 0.001f);
        assertEquals(3f, year.getYearIncomeSum(), 0.001f);
        List<Float> pay = year.getMonthPayAndIncomeSums().get(0);
        // Monthly pay sums are positive, one per month from January: 2 in January, 4 in June, 5 in
        // December.
        assertEquals(Arrays.asList(2f, 0f, 0f, 0f, 0f, 4f, 0f, 0f, 0f, 0f, 0f, 5f), pay);
        // List 1 holds income by month; January has the 3.
        assertEquals(3f, year.getMonthPayAndIncomeSums().get(1).get(0), 0.001f);
        List<HistoricalBillGroup> groups = new ArrayList<>(year.getYearAllTallies().keySet());
        assertEquals(3, groups.size());
        // Bill groups run newest first: December, June, January.
        assertEquals("202312", groups.get(0).getMonth());
        assertEquals("202301", groups.get(2).getMonth());
        assertEquals(3f, groups.get(2).getMonthIncome(), 0.001f);
        // January's group holds its pay tally and its income tally, with 3 income.
        assertEquals(2, year.getYearAllTallies().get(groups.get(2)).size());
    }
}
