/*
 * Exercises the home page's ways to record a tally under Robolectric: the category grid, typed
 * text, voice input, and the detail screen for edits and deletes. After each flow the test checks
 * the rows in the local tally database. Each test first calls login, which registers a user over
 * HTTP and writes the session prefs, and then openHome, which builds MainActivity into home. The
 * loginId and token that login stores scope the row queries and direct server calls. Screens are
 * fragments pushed on MainActivity, so top, waitFor, tap and inDialog poll for results instead of
 * assuming when background work ends. offline cuts the app's network, and the @After hook restores
 * it. Rows show sign and sync state: pay is negative, income positive, and a tally saved without
 * network has isCache set, with cacheType 0 for a new tally, 1 for an edited synced one and 2 for
 * a deleted synced one.
 */
package com.lormevik.miaocai;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lormevik.miaocai.activity.MainActivity;
import com.lormevik.miaocai.dao.Tally;
import com.lormevik.miaocai.dao.TallyDBManager;
import com.lormevik.miaocai.dao.TallyDao;
import com.lormevik.miaocai.dao.TallyDaoUtils;
import com.lormevik.miaocai.fragment.AccountDetailFragment;
import com.lormevik.miaocai.fragment.CategroyFragment;
import com.lormevik.miaocai.fragment.MainFragment;
import com.lormevik.miaocai.fragment.VoiceTallyFragment;
import com.lormevik.miaocai.fragment.WriteFragment;
import com.lormevik.miaocai.fragment.WriteWithSortFragment;
import com.lormevik.miaocai.model.CategroyMenu;
import com.lormevik.miaocai.utils.MyDateUtils;
import com.lormevik.miaocai.utils.PrefUtils;
import com.lormevik.miaocai.utils.UtilsListDataSave;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recording tallies from the home page: by category, by typed text, by voice, and the detail screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp") // a phone-sized screen, so the home page's list has room
public class TallyTest {

    /**
     * Set by openHome; all screen lookups go through this activity.
     */
    private MainActivity home;
    /**
     * Set by login; used by rows to keep other users' tallies out.
     */
    private int loginId;
    private String token;

    /**
     * Runs after every test, so a test that called offline never leaves the next one without
     * network.
     */
    @After
    public void online() throws Exception {
        TestSupport.online();
    }

    /** Every request of the app fails as with no network. */
    private static void offline() throws Exception {
        TestSupport.deadProxy("http", "https");
    }

    private static JsonObject post(String url, String... kv) throws Exception {
        // Arguments come as name, value pairs; an odd count would throw
        // ArrayIndexOutOfBoundsException at kv[i + 1].
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) body.add(kv[i], kv[i + 1]);
        Request req = new Request.Builder().url(url).post(body.build()).build();
        // The reply body must be a JSON object; any other body makes getAsJsonObject throw.
        return JsonParser.parseString(new OkHttpClient().newCall(req).execute().body().string()).getAsJsonObject();
    }

    /** Registers a fresh user on the stand-in and leaves the prefs a phone login leaves. */
    private void login() throws Exception {
        String phone = TestSupport.newPhone(), api = "http://ios.app-backend.example/youcai/login/";
        // An SMS code is requested first, since registration sends the code TestSupport.smsCode
        // returns for this phone and type.
        post(api + "askSMS.htm", "phone", phone, "type", "1");
        String reg = post(api + "doRegister.htm", "phone", phone, "pwd", "123456", "type", "1",
                "code", TestSupport.smsCode(phone, "1")).get("msg").getAsString();
        // The registration reply's msg is passed as the token for the login call, whose own msg
        // becomes the session token.
        JsonObject login = post(api + "doLogin.htm", "token", reg);
        Application app = RuntimeEnvironment.getApplication();
        token = login.get("msg").getAsString();
        loginId = login.get("loginId").getAsInt();
        // These prefs match what a phone login leaves, so MainActivity opens on the home page with
        // this user.
        PrefUtils.putBoolean(app, "isFirst", false);
        PrefUtils.putString(app, "user_nickname", phone);
        PrefUtils.putBoolean(app, "IsBind_Phone", true);
        PrefUtils.putString(app, "token", token);
        PrefUtils.putInt(app, "loginId", loginId);
        // Budgets are stored as float strings; a total budget of 1000 becomes "1000.0".
        PrefUtils.putString(app, "budget", login.get("totalBudget").getAsFloat() + "");
        PrefUtils.putString(app, "remain_budget", login.get("budget").getAsFloat() + "");
    }

    private void openHome() {
        // login must run first, since MainActivity reads the prefs it wrote.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls until the home page's write button exists, i.e. the home fragment's view is
        // attached.
        TestSupport.waitUntil("the home page", 5000, () -> home.findViewById(R.id.ll_write_tally) != null);
    }

    private Fragment top() {
        List<Fragment> all = home.getSupportFragmentManager().getFragments();
        // The last fragment added is taken as the screen on top.
        return all.get(all.size() - 1);
    }

    private void waitFor(Class<? extends Fragment> screen) {
        // Both checks matter: a fragment can be on top before it is resumed and its view ready.
        TestSupport.waitUntil(screen.getSimpleName(), 10000, () -> screen.isInstance(top()) && top().isResumed());
    }

    /** Clicks past the app's 500 ms double-click guard. */
    private static void tap(View v) throws InterruptedException {
        // The 600 ms pause keeps consecutive taps apart.
        Thread.sleep(600);
        v.performClick();
        // The condition is true at once, so this wait ends after its first check.
        TestSupport.waitUntil("idle", 1000, () -> true);
    }

    private View view(int id) {
        return top().getView().findViewById(id);
    }

    private static void type(View v, String text) {
        // Focus first, as typing would, so focus-dependent behaviour sees the field active.
        v.requestFocus();
        ((EditText) v).setText(text);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static List<View> tree(View root) {
        // Depth-first, parent before children, so find returns the outermost match.
        List<View> all = new ArrayList<>();
        all.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            all.addAll(tree(((ViewGroup) root).getChildAt(i)));
        }
        return all;
    }

    private static View find(View root, String text) {
        for (View v : tree(root)) {
            // Buttons are TextViews too, so this also finds buttons by their label.
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        }
        return null;
    }

    /** Waits for the showing dialog to show the text, and returns that view. */
    private static View inDialog(String text) {
        // A one-element array holds the match, since the lambda cannot assign a local variable.
        View[] v = new View[1];
        TestSupport.waitUntil("a dialog with " + text, 10000, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a dialog still showing counts, so a closed dialog with the same text is not
            // matched.
            v[0] = d == null || !d.isShowing() ? null : find(d.getWindow().getDecorView(), text);
            return v[0] != null;
        });
        return v[0];
    }

    private List<Tally> rows() {
        // Reads the database directly, by loginId only, so pending and deleted-but-kept rows are
        // both returned.
        return new TallyDBManager().getQueryBuilder().where(TallyDao.Properties.LoginId.eq(loginId)).list();
    }

    private Tally onlyRow() {
        // Waits for exactly one row, so a duplicate or a missing row times out after 10 s.
        TestSupport.waitUntil("one tally", 10000, () -> rows().size() == 1);
        return rows().get(0);
    }

    /** Keeps a tally of now on the device as a save with no network leaves it: tallyId 0, pending. */
    private static void keepOffline(String paid, String first, String two, String remark) {
        Map<String, String> pending = new HashMap<>();
        // id 0 marks a tally that has no server id yet; time is the current time, so it lands on
        // today's home list.
        String[] kv = {"id", "0", "paid", paid, "first", first, "two", two, "remark", remark, "time", MyDateUtils.getCurrentTime()};
        for (int i = 0; i < kv.length; i += 2) pending.put(kv[i], kv[i + 1]);
        assertTrue(TallyDaoUtils.insertOneInLocal(pending));
    }

    private void touchVoiceButton() {
        // Sends only ACTION_DOWN at (0, 0), with no matching up event.
        view(R.id.fl_voice_tally).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** Opens the category screen from the home page and waits for its grid of categories. */
    private GridView openCategories() throws InterruptedException {
        tap(home.findViewById(R.id.ll_write_tally));
        waitFor(WriteWithSortFragment.class);
        GridView grid = (GridView) view(R.id.outin_gridView);
        // More than one child means the categories have loaded into the grid.
        TestSupport.waitUntil("the categories", 10000, () -> grid.getChildCount() > 1);
        return grid;
    }

    private void backHome() {
        waitFor(MainFragment.class);
        // A single fragment shows every screen pushed by the flow has been popped.
        assertEquals(1, home.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void byCategoryIsSentAndTheNewestTallyFetched() throws Exception {
        login();
        openHome();
        GridView grid = openCategories();
        // Opening the grid saves the fetched menu in the categroyJson pref, which the offline test
        // relies on.
        assertTrue(PrefUtils.getString(home, "categroyJson", "").contains("投资理财"));
        tap(grid.getChildAt(1).findViewById(R.id.all_itemgridview));
        // Grid child 1 is 餐饮; child 0 is 购物消费, the default when no category is tapped.
        assertEquals("餐饮", ((TextView) grid.getChildAt(1).findViewById(R.id.text_item_gridview)).getText());
        View[] lunch = new View[1];
        TestSupport.waitUntil("the 餐饮 details", 5000, () -> (lunch[0] = find(view(R.id.detail_gridView), "午餐")) != null);
        // The match is the label; its parent is the item that takes the click.
        tap((View) lunch[0].getParent());
        tap(view(R.id.time_relayout));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        for (View v : tree(picker.getWindow().getDecorView())) {
            if (v instanceof NumberPicker) {
                ((NumberPicker) v).setValue(2025); // the first wheel is the year
                break;
            }
        }
        tap(picker.getButton(AlertDialog.BUTTON_POSITIVE));
        String day = "2025" + MyDateUtils.getMonths() + MyDateUtils.getDatas();
        assertEquals("2025-" + MyDateUtils.getMonths() + "-" + MyDateUtils.getDatas(), text(R.id.write_time));
        type(view(R.id.money_num), "12.5");
        type(view(R.id.remark_et), "午饭");
        tap(view(R.id.save_btn));
        backHome();
        Tally t = onlyRow();
        // A server id above 0 and isCache false show the tally was sent, not kept pending.
        assertTrue(t.getTallyId() > 0);
        assertFalse(t.getIsCache());
        // Pay is stored negative: 12.5 typed becomes -12.5.
        assertEquals(-12.5f, t.getAmountPaid(), 0.001);
        assertEquals("餐饮", t.getFirstClassifyName());
        assertEquals("午餐", t.getSecondClassifyName());
        assertEquals("午饭", t.getRemarks());
        assertTrue(t.getTallyTime().startsWith(day));
    }

    @Test
    public void byCategoryOfflineUsesTheCachedGridAndKeepsEachTallyPending() throws Exception {
        login();
        openHome();
        offline();
        // With no network the write button shows a no-network dialog instead of the grid, and its
        // OK returns home.
        tap(home.findViewById(R.id.ll_write_tally));
        inDialog("当前无网络");
        tap(inDialog("好的"));
        waitFor(MainFragment.class);
        online();
        // Opened once online so the menu is fetched and cached for the offline saves below.
        openCategories();
        home.onBackPressed();
        waitFor(MainFragment.class);
        offline();
        for (String amount : new String[]{"100", "7"}) {
            tap(home.findViewById(R.id.ll_write_tally));
            waitFor(WriteWithSortFragment.class);
            GridView grid = (GridView) view(R.id.outin_gridView);
            TestSupport.waitUntil("the cached categories", 5000, () -> grid.getChildCount() > 1);
            // The first save is income (100 under 工资); the second is pay with no category tapped.
            if (amount.equals("100")) {
                tap(view(R.id.income_rb));
                assertEquals("工资", ((TextView) grid.getChildAt(0).findViewById(R.id.text_item_gridview)).getText());
            }
            type(view(R.id.money_num), amount);
            tap(view(R.id.save_btn));
            // Offline, the save reports success at once, with the tally kept pending.
            inDialog("保存成功");
            backHome();
        }
        TestSupport.waitUntil("two tallies", 10000, () -> rows().size() == 2);
        for (Tally t : rows()) {
            assertEquals(0, (int) t.getTallyId());
            assertTrue(t.getIsCache());
            assertEquals(0, (int) t.getCacheType());
            boolean income = t.getAmountPaid() > 0;
            assertEquals(income ? 100f : -7f, t.getAmountPaid(), 0.001);
            assertEquals(income ? "收入" : "购物消费", t.getFirstClassifyName());
            // With no category tapped, pay falls back to 购物消费 with an empty second name.
            assertEquals(income ? "工资" : "", t.getSecondClassifyName());
        }
    }

    /** Types the words on the typed-text screen (from the category screen's menu) and waits for the detail screen. */
    private void typeTally(String words) throws Exception {
        tap(home.findViewById(R.id.ll_write_tally));
        waitFor(WriteWithSortFragment.class);
        // The typed-text screen is reached through the category screen's toolbar menu.
        assertTrue(((Toolbar) view(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_write_text, 0));
        waitFor(WriteFragment.class);
        type(view(R.id.writeFragment_et), words);
        tap(view(R.id.writeFragment_btn));
        waitFor(AccountDetailFragment.class);
    }

    @Test
    public void typedTextPrefillsTheDetailScreenWhichSendsTheTally() throws Exception {
        login();
        openHome();
        typeTally("午饭20元");
        // "午饭20元" is matched to 餐饮-午餐 with amount 20, and the full text is kept as the remark.
        assertEquals("餐饮-午餐", text(R.id.tv_second_classify));
        assertEquals("20", text(R.id.et_money));
        assertEquals("午饭20元", text(R.id.et_tally_remarks));
        tap(view(R.id.btn_save_tally));
        backHome();
        Tally t = onlyRow();
        assertTrue(t.getTallyId() > 0);
        assertFalse(t.getIsCache());
        assertEquals(-20f, t.getAmountPaid(), 0.001);
        assertEquals("午餐", t.getSecondClassifyName());
    }

    @Test
    public void withNoNetworkVoiceLeadsToTypedTextAndThePlainDetailScreenKeepsTheTallyPending() throws Exception {
        login();
        openHome();
        tap(home.findViewById(R.id.ll_voice_tally));
        waitFor(VoiceTallyFragment.class);
        // Only the reported network is off here; requests still go out until offline is called
        // below.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        // With no active network, the voice button leads to the typed-text screen.
        touchVoiceButton();
        waitFor(WriteFragment.class);
        tap(view(R.id.writeFragment_btn));
        // An empty submit is refused with a toast and stays on the screen.
        assertEquals("记账信息不能为空", ShadowToast.getTextOfLatestToast());
        type(view(R.id.writeFragment_et), "今天天气很好");
        tap(view(R.id.writeFragment_btn));
        inDialog("提交信息未识别");
        // Text with no category or amount still reaches the detail screen, under the fallback
        // 其它支出-其它.
        waitFor(AccountDetailFragment.class);
        assertEquals("其它支出-其它", text(R.id.tv_second_classify));
        home.onBackPressed();
        waitFor(WriteFragment.class);
        offline();
        // Offline, submitting the same text shows a dialog whose OK opens a plain detail screen
        // with amount 0 and the text as remark.
        tap(view(R.id.writeFragment_btn));
        tap(inDialog("好的"));
        waitFor(AccountDetailFragment.class);
        assertEquals("0", text(R.id.et_money));
        assertEquals("今天天气很好", text(R.id.et_tally_remarks));
        type(view(R.id.et_money), "8");
        tap(view(R.id.btn_save_tally));
        inDialog("保存成功");
        backHome();
        Tally t = onlyRow();
        assertEquals(0, (int) t.getTallyId());
        assertTrue(t.getIsCache());
        assertEquals(0, (int) t.getCacheType());
        assertEquals(-8f, t.getAmountPaid(), 0.001);
        assertEquals("其它支出", t.getFirstClassifyName());
    }

    private View speak(String words) throws Exception {
        touchVoiceButton();
        // Waits for the voice dialog's done button; the text typed into the dialog's EditText is
        // what the app reads.
        View done = inDialog("完成");
        for (View v : tree(done.getRootView())) {
            if (v instanceof EditText) type(v, words);
        }
        tap(done);
        return done;
    }

    @Test
    public void voiceGoesThroughBeforeTallyToTheDetailScreenWhichSavesIncomeAsPositive() throws Exception {
        login();
        openHome();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        tap(home.findViewById(R.id.ll_voice_tally));
        waitFor(VoiceTallyFragment.class);
        speak("发工资5000元");
        waitFor(AccountDetailFragment.class);
        // The re-enter button shows this detail screen came from voice.
        assertEquals(View.VISIBLE, view(R.id.btn_intering_again).getVisibility());
        assertEquals("收入-工资", text(R.id.tv_second_classify));
        tap(view(R.id.btn_intering_again));
        waitFor(VoiceTallyFragment.class);
        speak("你好");
        // No match shows a toast and leaves the voice screen on top, checked next.
        TestSupport.waitUntil("no match", 10000, () -> "没有匹配到分类信息和金额".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(top() instanceof VoiceTallyFragment);
        speak("发工资5000元");
        waitFor(AccountDetailFragment.class);
        tap(view(R.id.btn_save_tally));
        backHome();
        Tally t = onlyRow();
        assertTrue(t.getTallyId() > 0);
        // Income is stored positive: 5000, not -5000.
        assertEquals(5000f, t.getAmountPaid(), 0.001);
        assertEquals("工资", t.getSecondClassifyName());
    }

    @Test
    public void voiceChecksMicrophoneSilenceAndNoMatch() throws Exception {
        login();
        openHome();
        tap(home.findViewById(R.id.ll_voice_tally));
        waitFor(VoiceTallyFragment.class);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        touchVoiceButton();
        // Robolectric records the request but sends no answer, so the test calls
        // onRequestPermissionsResult itself with a denial.
        ShadowActivity.PermissionsRequest ask = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, ask.requestedPermissions[0]);
        home.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("麦克风被禁用,请开启后再试", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Empty words stand for silence and give their own toast.
        speak("");
        assertEquals("您好像没有说话哦", ShadowToast.getTextOfLatestToast());
        speak("你好");
        TestSupport.waitUntil("no match", 10000, () -> "没有匹配到分类信息和金额".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(top() instanceof VoiceTallyFragment);
    }

    /** Opens the first tally of the home page's list on the detail screen. */
    private void openFromHomeList() throws Exception {
        ListView list = home.findViewById(R.id.lv_today_tally);
        // The home list shows today's tallies; the wait covers its loading.
        TestSupport.waitUntil("the home list", 10000, () -> list.getChildCount() > 0);
        tap(list.getChildAt(0).findViewById(R.id.ll_content));
        waitFor(AccountDetailFragment.class);
    }

    private void deleteOnDetailScreen() throws Exception {
        ((Toolbar) view(R.id.toolbar)).getMenu().performIdentifierAction(R.id.delete_item, 0);
        inDialog("你确定吗?");
        tap(inDialog("确定"));
        inDialog("已删除!");
        backHome();
    }

    @Test
    public void aSyncedTallyIsEditedWithAnotherCategoryAndDeletedLocallyAsPending() throws Exception {
        login();
        // The tally is created on the server directly, so after the home page downloads it the
        // local row is synced, with the id returned here.
        int id = post("https://tally.example/tally/doTally.htm", "token", token, "loginId", "" + loginId, "type", "0",
                "id", "0", "time", MyDateUtils.getCurrentTime(), "paid", "-30", "remark", "晚饭", "first", "餐饮",
                "two", "晚餐").get("id").getAsInt();
        openHome();
        openFromHomeList();
        // The detail screen shows the amount without its sign.
        assertEquals("30", text(R.id.et_money));
        tap(view(R.id.tv_second_classify));
        waitFor(CategroyFragment.class);
        View[] tag = new View[1];
        TestSupport.waitUntil("the categories", 10000, () -> (tag[0] = find(top().getView(), "打车")) != null);
        tap(tag[0]);
        waitFor(AccountDetailFragment.class);
        assertEquals("交通费-打车", text(R.id.tv_second_classify));
        offline();
        type(view(R.id.et_money), "45");
        tap(view(R.id.btn_save_tally));
        backHome();
        Tally t = onlyRow();
        // An offline edit keeps the server id and marks the row pending with cacheType 1.
        assertEquals(id, (int) t.getTallyId());
        assertTrue(t.getIsCache());
        assertEquals(1, (int) t.getCacheType());
        assertEquals(-45f, t.getAmountPaid(), 0.001);
        assertEquals("交通费", t.getFirstClassifyName());
        assertEquals("打车", t.getSecondClassifyName());

        openFromHomeList();
        deleteOnDetailScreen();
        t = onlyRow();
        // Deleting a synced row offline keeps it as cacheType 2, so the deletion can still be
        // sent.
        assertEquals(2, (int) t.getCacheType());
        assertTrue(t.getIsCache());
    }

    @Test
    public void aPendingTallyIsEditedAsNewAndDeletedOutright() throws Exception {
        login();
        offline();
        keepOffline("-9", "餐饮", "早餐", "包子");
        openHome();
        openFromHomeList();
        type(view(R.id.et_money), "12");
        type(view(R.id.et_tally_remarks), "包子豆浆");
        tap(view(R.id.btn_save_tally));
        backHome();
        Tally t = onlyRow();
        assertEquals(0, (int) t.getTallyId());
        // A pending new tally stays a new one when edited: tallyId 0, cacheType 0.
        assertEquals(0, (int) t.getCacheType());
        assertEquals(-12f, t.getAmountPaid(), 0.001);
        assertEquals("包子豆浆", t.getRemarks());

        openFromHomeList();
        deleteOnDetailScreen();
        // A tally the server never had is removed outright.
        assertEquals(0, rows().size());
    }

    @Test
    public void anOfflineTallyIsStoredOnceAfterItsUploadAndLaterFetches() throws Exception {
        login();
        TestSupport.serverTally(token, MyDateUtils.getCurrentTime(), "-56.5", "餐饮", "午餐");
        openHome();
        TestSupport.waitUntil("the download", 10000, () -> rows().size() == 1);
        // Together with the downloaded tally and the one typed below, the database must hold 3
        // rows.
        keepOffline("-4", "交通费", "公交地铁", "地铁");

        // Each batch upload waits 1.5 s for its reply, so the save's history refresh and the history's opening both meet it.
        TestSupport.intercept(chain -> {
            if (chain.request().url().encodedPath().endsWith("doTallyByList.htm")) {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    // Interceptors may throw only IOException, so the interruption is wrapped.
                    throw new IOException(e);
                }
            }
            return chain.proceed(chain.request());
        });
        // Saved online, a tally fetches from the newest row's tallyId, here the pending row's 0: all come back.
        typeTally("午饭20元");
        tap(view(R.id.btn_save_tally));
        backHome();
        // Three rows, not more, show the fetch after the save did not store a tally twice.
        TestSupport.waitUntil("the saved tally", 10000, () -> rows().size() == 3);

        // The bill history uploads the pending tally and fetches it back with its server id.
        VerticalViewPager pager = home.findViewById(R.id.vertical_ViewPager);
        pager.setCurrentItem(1);
        // The upload is done when no row is pending, the count is still 3 and each row has a
        // server id.
        TestSupport.waitUntil("the upload", 10000, () -> TallyDaoUtils.findCacheTallies(loginId).isEmpty()
                && rows().size() == 3 && rows().stream().allMatch(t -> t.getTallyId() > 0));
        TestSupport.serverTally(token, MyDateUtils.getCurrentTime(), "-1", "餐饮", "早餐");
        pager.setCurrentItem(0);
        // Leaving and reopening the history page makes it fetch again, picking up the -1 tally.
        pager.setCurrentItem(1);
        TestSupport.waitUntil("the next fetch", 10000, () -> rows().size() == 4);
        Set<Integer> ids = new HashSet<>();
        for (Tally t : rows()) ids.add(t.getTallyId());
        // Four distinct ids locally and four on the server show every tally was stored exactly
        // once.
        assertEquals(4, ids.size());
        assertEquals(4, post("https://tally.example/tally/findTallyList.htm", "token", token).getAsJsonArray("tallyList").size());
        pager.setCurrentItem(0);
        // Month pay on the home page: 56.5 + 4 + 20 + 1 = 81.50.
        TestSupport.waitUntil("the home totals", 10000, () -> "81.50".equals(((TextView) home.findViewById(R.id.tv_month_pay)).getText().toString()));
    }

    @Test
    public void anAlipayTallyKeepsItsAmountAndDateReadOnly() throws Exception {
        login();
        // Creates the tally through the batch upload with a payment-source field, the kind the
        // detail screen locks.
        post("http://api.tally-app.example/youcai/tally/doTallyByList.htm", "tallyList", "{\"tallyList\":[{\"id\":0,"
                + "\"loginId\":\"" + loginId + "\",\"tallyTime\":\"" + MyDateUtils.getCurrentTime() + "\",\"amountPaid\":\"-50\","
                + "\"sourcesOfSpending\":\"支付宝\",\"remarks\":\"超市\",\"firstClassifyName\":\"购物消费\","
                + "\"secondClassifyName\":\"日用品\",\"type\":\"0\"}]}");
        openHome();
        openFromHomeList();
        // Amount and date of such a tally cannot be edited; the remark can.
        assertFalse(view(R.id.et_money).isFocusable());
        assertFalse(view(R.id.tv_tallydetail_date).isEnabled());
        offline();
        type(view(R.id.et_tally_remarks), "超市购物");
        tap(view(R.id.btn_save_tally));
        backHome();
        Tally t = onlyRow();
        assertEquals(1, (int) t.getCacheType());
        // The offline edit is pending with cacheType 1 and keeps the original -50.
        assertEquals(-50f, t.getAmountPaid(), 0.001);
        assertEquals("超市购物", t.getRemarks());
    }

    /** Runs the main looper for a while, long enough for the screens' 1400 ms delayed steps. */
    private static void idle(long ms) {
        // Polls until the wall clock passes the end; the timeout allows 1 s beyond it.
        long end = System.currentTimeMillis() + ms;
        TestSupport.waitUntil("time", ms + 1000, () -> System.currentTimeMillis() > end);
    }

    @Test
    public void aCategoryTapDropsTheDetailOfTheOneBeforeAndALoneDecimalPointCannotBeSaved() throws Exception {
        login();
        openHome();
        GridView grid = openCategories();
        tap(grid.getChildAt(1).findViewById(R.id.all_itemgridview));
        View[] lunch = new View[1];
        TestSupport.waitUntil("the 餐饮 details", 5000, () -> (lunch[0] = find(view(R.id.detail_gridView), "午餐")) != null);
        tap((View) lunch[0].getParent());
        tap(grid.getChildAt(0).findViewById(R.id.all_itemgridview));
        // Switching to 购物消费 reloads the detail grid; 午餐 gone shows 餐饮's details were replaced.
        TestSupport.waitUntil("the 购物消费 details", 5000, () -> find(view(R.id.detail_gridView), "午餐") == null);
        type(view(R.id.money_num), ".");
        // A lone decimal point is no amount, so save stays disabled.
        assertFalse(view(R.id.save_btn).isEnabled());
        type(view(R.id.money_num), "3");
        tap(view(R.id.save_btn));
        backHome();
        Tally t = onlyRow();
        assertEquals("购物消费", t.getFirstClassifyName());
        // The 午餐 chosen under 餐饮 was dropped: the tally has 购物消费 and no second name.
        assertEquals("", t.getSecondClassifyName());
    }

    @Test
    public void anExpiredLoginClosesTheSaveDialogAndKeepsTheScreenWithNothingStored() throws Exception {
        login();
        openHome();
        // An expired token makes the save below fail with a login-expired toast.
        PrefUtils.putString(home, "token", "expired");
        openCategories();
        type(view(R.id.money_num), "6");
        tap(view(R.id.save_btn));
        TestSupport.waitUntil("the toast", 10000, () -> "登录已失效,请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // The save dialog is closed, not left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        home.onBackPressed();
        waitFor(MainFragment.class);

        typeTally("午饭20元");
        tap(view(R.id.tv_tallydetail_date));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // Confirming the picker unchanged keeps today's date.
        assertEquals(MyDateUtils.getYear() + "-" + MyDateUtils.getMonths() + "-" + MyDateUtils.getDatas(), text(R.id.tv_tallydetail_date));
        type(view(R.id.et_money), "");
        // An empty amount disables saving.
        assertFalse(view(R.id.btn_save_tally).isEnabled());
        type(view(R.id.et_money), "20");
        // The first half already raised the same toast, so it is reset to keep the wait below from
        // passing at once.
        ShadowToast.reset();
        tap(view(R.id.btn_save_tally));
        TestSupport.waitUntil("the toast", 10000, () -> "登录已失效,请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // Waits 2 s, past the screens' 1400 ms delayed steps, so anything scheduled after the
        // failure has run.
        idle(2000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(top() instanceof AccountDetailFragment);
        // A failed save stores nothing, not even a pending row.
        assertEquals(0, rows().size());
    }

    @Test
    public void aRefusedMenuClosesTheCategoryScreensAndIsAskedForAgain() throws Exception {
        login();
        openHome();
        // A loginId the session does not match makes the category menu request come back refused.
        PrefUtils.putInt(home, "loginId", loginId + 100000);
        tap(home.findViewById(R.id.ll_write_tally));
        waitFor(WriteWithSortFragment.class);
        tap(inDialog("好的"));
        waitFor(MainFragment.class);
        // After the refusal the screen closes and no menu is cached.
        assertNull(PrefUtils.getString(home, "categroyJson", null));
        PrefUtils.putInt(home, "loginId", loginId);
        GridView grid = openCategories();
        tap(view(R.id.income_rb));
        // With the real id restored, the menu is asked for again and loads.
        assertEquals("工资", ((TextView) grid.getChildAt(0).findViewById(R.id.text_item_gridview)).getText());
        home.onBackPressed();
        waitFor(MainFragment.class);

        typeTally("午饭20元");
        // The same refusal from the detail screen closes only the category screen and returns to
        // the detail screen.
        PrefUtils.putInt(home, "loginId", loginId + 100000);
        tap(view(R.id.tv_second_classify));
        waitFor(CategroyFragment.class);
        tap(inDialog("好的"));
        waitFor(AccountDetailFragment.class);
    }

    @Test
    public void aSavedListComesBackAsItsTypeAndAnEmptyListReplacesIt() {
        UtilsListDataSave save = new UtilsListDataSave(RuntimeEnvironment.getApplication(), "app_config");
        CategroyMenu.MenuListBean lunch = new CategroyMenu.MenuListBean();
        lunch.setFirstClassifyName("餐饮");
        lunch.setSecondClassifyName("午餐");
        save.setDataList("menu", Collections.singletonList(lunch));
        // The list comes back as the given element type, with its fields intact.
        assertEquals("午餐", save.getDataList("menu", CategroyMenu.MenuListBean.class).get(0).getSecondClassifyName());
        save.setDataList("menu", new ArrayList<CategroyMenu.MenuListBean>());
        // Saving an empty list replaces the earlier one under the same key.
        assertTrue(save.getDataList("menu", CategroyMenu.MenuListBean.class).isEmpty());
    }
}
