package com.lormevik.miaocai;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lormevik.miaocai.activity.MainActivity;
import com.lormevik.miaocai.dao.TallyDaoUtils;
import com.lormevik.miaocai.fragment.AccountDetailFragment;
import com.lormevik.miaocai.fragment.StatisticsFragment;
import com.lormevik.miaocai.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.view.ColumnChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private static void tally(String token, String time, String paid, String first, String two) throws Exception {
        TestSupport.post("/tally/doTally.htm", "token", token, "time", time, "paid", paid,
                "first", first, "two", two, "remark", first + two, "type", "0");
    }

    private static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && !f.isHidden()) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static void pick(int... values) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup row = (ViewGroup) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(1);
        for (int i = 0; i < values.length; i++) {
            ((NumberPicker) row.getChildAt(i)).setValue(values[i]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void monthStatisticsOfAPickedMonth() throws Exception {
        String token = TestSupport.loginNewUser();
        tally(token, "20230201080000", "-30", "餐饮", "午餐");
        tally(token, "20230201090000", "-10", "交通费", "公交");
        tally(token, "20230228090000", "-60", "购物消费", "衣服");
        tally(token, "20230215090000", "300", "收入", "工资");
        tally(token, "20230131090000", "-500", "餐饮", "晚餐");
        tally(token, "20230301090000", "-700", "餐饮", "晚餐");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int loginId = PrefUtils.getInt(RuntimeEnvironment.getApplication(), "loginId", 0);
        TestSupport.waitUntil("the download", 10000, () -> TallyDaoUtils.queryAllOrderByTimeDesc(loginId).size() == 6);

        main.findViewById(R.id.ll_statistics).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        StatisticsFragment st = shown(main, StatisticsFragment.class);
        View v = st.getView();
        v.findViewById(R.id.tv_current_date).performClick();
        pick(2023, 2);
        assertEquals("2023年02月", ((TextView) v.findViewById(R.id.tv_current_date)).getText().toString());
        ColumnChartView chart = v.findViewById(R.id.columnchartwiew_month);
        List<Column> columns = chart.getColumnChartData().getColumns();
        assertEquals(28, columns.size());
        assertEquals(40f, columns.get(0).getValues().get(0).getValue(), 0.01f);
        TabLayout tabs = v.findViewById(R.id.tl_pay_income_month);
        assertEquals("￥ 100.00", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tv_money_statistics)).getText().toString());
        assertEquals("￥ 300.00", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tv_money_statistics)).getText().toString());

        chart.getOnValueTouchListener().onValueSelected(27, 0, columns.get(27).getValues().get(0));
        ListView day = v.findViewById(R.id.lv_oneday_tally);
        assertEquals(1, day.getAdapter().getCount());
        assertEquals("02月28日星期二", ((TextView) v.findViewById(R.id.tv_oneday_date)).getText().toString());

        v.findViewById(R.id.iv_switch_chart).performClick();
        ListView classes = v.findViewById(R.id.lv_month_classify);
        assertEquals(3, classes.getAdapter().getCount());
        View first = classes.getAdapter().getView(0, null, classes);
        assertEquals("购物消费", ((TextView) first.findViewById(R.id.tv_classify_name)).getText().toString());
        assertEquals("60%", ((TextView) first.findViewById(R.id.tv_percent)).getText().toString());
    }
}
