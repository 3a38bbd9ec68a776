/*
 * Exercises the local tally store and the history page that groups tallies by month. One test runs
 * the full loop: tallies are downloaded at login, a newer one is fetched when the history page
 * opens, then a local add and an edit are uploaded and given server ids. The other two call
 * TallyDaoUtils directly. They check how a time-descending list is cut into month groups and how
 * local adds, edits and deletes stay marked as pending until synced. The network is restored after
 * each test because one of them shuts plain HTTP off.
 */
package com.lormevik.miaocai;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.lormevik.miaocai.activity.MainActivity;
import com.lormevik.miaocai.dao.Tally;
import com.lormevik.miaocai.dao.TallyDaoUtils;
import com.lormevik.miaocai.model.HistoricalBillGroup;
import com.lormevik.miaocai.utils.PrefUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    @After
    public void online() throws Exception {
        TestSupport.online();
    }

    /** The map AccountDetailFragment hands to insertOneInLocal / updateOneInLocal. */
    private static Map<String, String> edit(Tally old, String time, String paid) {
        Map<String, String> map = new HashMap<>();
        // A new tally carries 0 for both ids and type 0; an edit carries the server id, the local
        // row id and type 1.
        map.put("id", old == null ? "0" : "" + old.getTallyId());
        map.put("localDBId", old == null ? "0" : "" + old.getId());
        map.put("time", time);
        map.put("paid", paid);
        map.put("first", "餐饮");
        map.put("two", "午餐");
        map.put("remark", "edited");
        map.put("type", old == null ? "0" : "1");
        return map;
    }

    private static String group(ExpandableListView elv, int i) {
        // A null convert view makes the adapter inflate a fresh row. The result reads like
        // 2023年02月 ￥35.00 ￥0.00 x2: the month label, spending, income and the number of tallies in
        // the group.
        View v = elv.getExpandableListAdapter().getGroupView(i, false, null, elv);
        return ((TextView) v.findViewById(R.id.tv_year_group)).getText() + "" + ((TextView) v.findViewById(R.id.tv_month_group)).getText()
                + " " + ((TextView) v.findViewById(R.id.tv_month_pay)).getText() + " " + ((TextView) v.findViewById(R.id.tv_month_income)).getText()
                + " x" + elv.getExpandableListAdapter().getChildrenCount(i);
    }

    @Test
    public void historyFetchesNewerGroupsByMonthAndUploadsPendingChanges() throws Exception {
        String phone = TestSupport.newPhone();
        String token = TestSupport.registerUser(phone, "123456");
        TestSupport.serverTally(token, "20230210080000", "-30", "餐饮", "午餐");
        TestSupport.serverTally(token, "20230105080000", "-20", "交通费", "公交");
        TestSupport.serverTally(token, "20230120080000", "500", "收入", "工资");
        MainActivity main = TestSupport.logInToMain(phone, "123456");
        int loginId = PrefUtils.getInt(RuntimeEnvironment.getApplication(), "loginId", 0);
        // Three rows in the local database means the login download has finished.
        TestSupport.waitUntil("the download", 10000, () -> TallyDaoUtils.queryAllOrderByTimeDesc(loginId).size() == 3);
        // Added after the download, so only a later fetch can bring it in.
        TestSupport.serverTally(token, "20230215080000", "-5", "餐饮", "早餐");
        TestSupport.deadProxy("http"); // the fetch and the upload go over https alone

        VerticalViewPager pager = main.findViewById(R.id.vertical_ViewPager);
        ExpandableListView elv = main.findViewById(R.id.elv_historical_bill);
        // Page 1 of the vertical pager is the history page; showing it starts the fetch.
        pager.setCurrentItem(1);
        // February gaining a second tally shows the newer one arrived.
        TestSupport.waitUntil("the newer tally", 10000, () -> elv.getExpandableListAdapter().getChildrenCount(0) == 2);
        // February: 30 + 5 = 35 spent. January: 20 spent and 500 earned.
        assertEquals("2023年02月 ￥35.00 ￥0.00 x2", group(elv, 0));
        assertEquals("2023年01月 ￥20.00 ￥500.00 x2", group(elv, 1));

        List<Tally> local = TallyDaoUtils.queryAllOrderByTimeDesc(loginId);
        // Newest first, the four rows are Feb 15, Feb 10, Jan 20 and Jan 5, so index 1 is the -30
        // lunch.
        Tally lunch = local.get(1);
        assertTrue(TallyDaoUtils.insertOneInLocal(edit(null, "20230301120000", "-7")));
        assertTrue(TallyDaoUtils.updateOneInLocal(edit(lunch, lunch.getTallyTime(), "-33")));
        // Leaving and coming back to the history page runs its refresh again, which uploads the
        // pending add and edit.
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        // The wait ends only when nothing is pending, all five rows are local and the newest row,
        // the March add, holds a server id.
        TestSupport.waitUntil("the upload and the server's ids", 10000, () -> TallyDaoUtils.findCacheTallies(loginId).isEmpty()
                && TallyDaoUtils.queryAllOrderByTimeDesc(loginId).size() == 5 && TallyDaoUtils.queryAllOrderByTimeDesc(loginId).get(0).getTallyId() > 0);
        assertEquals(3, elv.getExpandableListAdapter().getGroupCount());
        assertEquals("2023年03月 ￥7.00 ￥0.00 x1", group(elv, 0));
        // February is now 5 + 33 = 38.
        assertEquals("2023年02月 ￥38.00 ￥0.00 x2", group(elv, 1));
        JsonArray server = TestSupport.post("https://api.tally-service.example/youcai/tally/findTallyList.htm", "token", token).getAsJsonArray("tallyList");
        assertEquals(5, server.size());
        // The server lists the five newest first, so index 0 is the March add and index 2 is the
        // edited Feb 10 lunch.
        assertEquals(-7f, server.get(0).getAsJsonObject().get("amountPaid").getAsFloat(), 0.001f);
        assertEquals(-33f, server.get(2).getAsJsonObject().get("amountPaid").getAsFloat(), 0.001f);
    }

    @Test
    public void monthGroupingFollowsRunsOfTheSameMonth() {
        List<Tally> desc = new ArrayList<>();
        // Groups are cut wherever the month changes between neighbours. January's two rows come in
        // rising order, which does not matter within a run.
        for (Object[] t : new Object[][]{{"20230310", 100f, "收入"}, {"20230302", -10f, "餐饮"}, {"20230228", -5f, "餐饮"},
                {"20230101", -1f, "交通费"}, {"20230102", 2f, "收入"}}) {
            desc.add(new Tally(null, 1, 1, (Float) t[1], (String) t[2], "", "", null, null, null, (String) t[0], 0, false));
        }
        List<HistoricalBillGroup> groups = new ArrayList<>(TallyDaoUtils.formatAllTalliesByMonth(desc).keySet());
        assertEquals(3, groups.size());
        assertEquals("202303", groups.get(0).getMonth());
        // Spending sums as a negative number and income as a positive one, kept apart within each
        // group.
        assertEquals(-10f, groups.get(0).getMonthPay(), 0.001f);
        assertEquals(100f, groups.get(0).getMonthIncome(), 0.001f);
        assertEquals(-5f, groups.get(1).getMonthPay(), 0.001f);
        assertEquals(-1f, groups.get(2).getMonthPay(), 0.001f);
        assertEquals(2f, groups.get(2).getMonthIncome(), 0.001f);
        // The call drains the list it is given.
        assertTrue(desc.isEmpty());

        // A list holding a single income still gives one group, with a spending of 0. It is
        // wrapped in an ArrayList because the call removes items and a list from Arrays.asList
        // cannot shrink.
        List<Tally> one = new ArrayList<>(Arrays.asList(new Tally(null, 1, 1, 9f, "收入", "", "", null, null, null, "20230101", 0, false)));
        HistoricalBillGroup single = TallyDaoUtils.formatAllTalliesByMonth(one).keySet().iterator().next();
        assertEquals(9f, single.getMonthIncome(), 0.001f);
        assertEquals(0f, single.getMonthPay(), 0.001f);
    }

    @Test
    public void pendingAddsEditsAndDeletesUntilSynced() {
        int loginId = 7;
        // The edit maps carry no user, yet the queries by 7 find the local inserts, so those rows
        // are filed under this stored login id.
        PrefUtils.putInt(RuntimeEnvironment.getApplication(), "loginId", loginId);
        TallyDaoUtils.insertListInLocal(Arrays.asList(TestSupport.tallyInfo(loginId, 41, "20230105080000", -20f, "餐饮", "午餐"),
                TestSupport.tallyInfo(loginId, 42, "20230106080000", -30f, "餐饮", "午餐")));
        // Rows stored as downloaded are not pending.
        assertTrue(TallyDaoUtils.findCacheTallies(loginId).isEmpty());

        assertTrue(TallyDaoUtils.insertOneInLocal(edit(null, "20230107080000", "-1")));
        assertTrue(TallyDaoUtils.insertOneInLocal(edit(null, "20230108080000", "-2")));
        List<Tally> all = TallyDaoUtils.queryAllOrderByTimeDesc(loginId);
        // Newest first: Jan 8 and Jan 7 are the local adds, Jan 6 is server tally 42 and Jan 5 is
        // 41.
        Tally localOnly = all.get(0), local2 = all.get(1), server41 = all.get(3), server42 = all.get(2);
        // Inserting with a map that names an existing tally is refused.
        assertFalse(TallyDaoUtils.insertOneInLocal(edit(server41, "20230109080000", "-3")));

        assertTrue(TallyDaoUtils.updateOneInLocal(edit(server41, "20230105080000", "-21")));
        assertTrue(TallyDaoUtils.updateOneInLocal(edit(localOnly, "20230108080000", "-22")));
        assertTrue(TallyDaoUtils.deleteOneTallyOnLocal(server42.getTallyId(), server42.getId()));
        // Deleting a row that never reached the server (tally id 0) leaves no pending entry,
        // unlike the delete of 42.
        assertTrue(TallyDaoUtils.deleteOneTallyOnLocal(0, local2.getId()));

        all = TallyDaoUtils.queryAllOrderByTimeDesc(loginId);
        // The live rows left are the local add edited to -22 and server tally 41 edited to -21.
        assertEquals(2, all.size());
        assertEquals(-22f, all.get(0).getAmountPaid(), 0.001f);
        assertEquals(-21f, all.get(1).getAmountPaid(), 0.001f);
        List<Tally> pending = TallyDaoUtils.findCacheTallies(loginId);
        assertEquals(3, pending.size());
        Map<Integer, Integer> typeById = new HashMap<>();
        for (Tally t : pending) {
            typeById.put(t.getTallyId(), t.getCacheType());
        }
        // Cache types: 0 for the local add, which stays an add after its edit; 1 for the edit of
        // 41; 2 for the delete of 42.
        assertEquals(Integer.valueOf(0), typeById.get(0));
        assertEquals(Integer.valueOf(1), typeById.get(41));
        assertEquals(Integer.valueOf(2), typeById.get(42));

        TallyDaoUtils.updateLocalCacheTally(pending); // the new row waits for the server's copy
        assertTrue(TallyDaoUtils.findCacheTallies(loginId).isEmpty());
        // Only tally 41 is left, and the ascending query limited to 2023 agrees.
        assertEquals(1, TallyDaoUtils.queryAllOrderByTimeDesc(loginId).size());
        assertEquals(1, TallyDaoUtils.queryAllOrderByTimeAsc(loginId, "2023").size());
    }
}
