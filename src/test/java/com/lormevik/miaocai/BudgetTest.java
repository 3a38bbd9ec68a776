package com.lormevik.miaocai;

import android.support.v4.app.Fragment;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BudgetTest {

    private static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && !f.isHidden()) {
                return type.cast(f);
            }
        }
        return null;
    }

    @Test
    public void setBudgetBelowThePayShowsOverspend() throws Exception {
        String token = TestSupport.loginNewUser();
        String today = MyDateUtils.getArgTime(new Date());
        TestSupport.post("/tally/doTally.htm", "token", token, "time", today + "090000", "paid", "-150",
                "first", "餐饮", "two", "午餐", "remark", "x", "type", "0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView remain = main.findViewById(R.id.tv_remain_budget);
        TestSupport.waitUntil("the download", 10000, () -> "2850.00".equals(remain.getText().toString()));

        main.findViewById(R.id.iv_remain_budget).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        BudgetFragment budget = shown(main, BudgetFragment.class);
        View v = budget.getView();
        Object wave = v.findViewById(R.id.wave_loading_view);
        assertEquals("2850.00", ReflectionHelpers.getField(wave, "mCenterTitle"));
        assertEquals("剩余95.00%", ReflectionHelpers.getField(wave, "mBottomTitle"));
        assertEquals("￥150.00", ((TextView) v.findViewById(R.id.tv_month_pay_money)).getText().toString());

        v.findViewById(R.id.ib_set_budget).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        BudgetSettingFragment setting = shown(main, BudgetSettingFragment.class);
        EditText et = setting.getView().findViewById(R.id.et_budget);
        assertEquals("3000", et.getText().toString());
        et.setText("100");
        long t0 = System.currentTimeMillis();
        setting.getView().findViewById(R.id.btn_modify_budget).performClick();
        System.out.println("TIMING click " + (System.currentTimeMillis() - t0));
        TestSupport.waitUntil("back on the budget page", 10000, () -> shown(main, BudgetFragment.class) != null);
        System.out.println("TIMING back " + (System.currentTimeMillis() - t0));
        assertEquals("100.00", ((TextView) v.findViewById(R.id.tv_budget)).getText().toString());
        assertEquals("-50.00", ReflectionHelpers.getField(wave, "mCenterTitle"));
        TestSupport.waitUntil("the overspend text", 10000, () -> v.findViewById(R.id.tv_overspend_dialog).getVisibility() == View.VISIBLE);
        System.out.println("TIMING text " + (System.currentTimeMillis() - t0));
        assertEquals("主人,您本月已经超支50.00元,省点钱给小喵买点猫粮啊/(ToT)/~~", ((TextView) v.findViewById(R.id.tv_overspend_dialog)).getText().toString());
        assertEquals("100", PrefUtils.getString(RuntimeEnvironment.getApplication(), "budget", ""));
        assertEquals("100.00", ((TextView) main.findViewById(R.id.tv_budget_money)).getText().toString());
        assertEquals("-50.00", remain.getText().toString());
        assertEquals(100f, TestSupport.post("/login/doLogin.htm", "token", token).get("totalBudget").getAsFloat(), 0.01f);
    }
}
