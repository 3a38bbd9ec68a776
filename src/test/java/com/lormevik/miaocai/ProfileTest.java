/*
 * Drives the main screen's drawer with Robolectric to exercise personal-information editing,
 * feedback submission and phone or third-party account binding, checking both the UI and the
 * server's copy of the user. Most tests start from a freshly registered user through logIn, then
 * act only through helpers. click waits past the click guard and drains the main looper, pick
 * turns picker wheels and confirms, and showing, text and dialogText read fragment, view and
 * dialog state. What the server saved is read back with posts that carry the token stored in
 * PrefUtils. The @After hook calls TestSupport.online after every test, including those that call
 * deadProxy or intercept.
 */
package com.lormevik.miaocai;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lormevik.miaocai.activity.LoginActivity;
import com.lormevik.miaocai.activity.MainActivity;
import com.lormevik.miaocai.fragment.BindPhoneFragment;
import com.lormevik.miaocai.fragment.CommunicationFragment;
import com.lormevik.miaocai.fragment.PersonalInformationFragment;
import com.lormevik.miaocai.utils.PrefUtils;
import com.wildma.pictureselector.PictureSelectActivity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal information (profile, avatar, save), phone and third-party binding, and feedback, from the drawer of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Base64 image data that the avatar test decodes with android.util.Base64 and writes into the
     * public Pictures directory, so the picture selector has a file to list.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    /**
     * Activity under test. logIn sets it, and some tests reassign it when they log in again or
     * launch it another way. Every view helper reads from it, so none may run before it is set.
     */
    private MainActivity main;

    @After
    public void online() throws Exception {
        TestSupport.online();
    }

    /**
     * Registers a new phone number on each call so tests never share an account, then logs in with
     * the same password and keeps the resulting activity in main.
     */
    private MainActivity logIn() throws Exception {
        String phone = TestSupport.newPhone();
        TestSupport.registerUser(phone, "secret1");
        main = TestSupport.logInToMain(phone, "secret1");
        return main;
    }

    /** Clicks a control of the main window, as the user would, after the 500 ms double-click guard. */
    private void click(int id) throws InterruptedException {
        // 600 ms leaves a 100 ms margin over the guard; a click inside the guard window would be
        // dropped.
        Thread.sleep(600);
        main.findViewById(id).performClick();
        // Runs the main-thread work the click posted, such as fragment transactions and dialogs,
        // so the next assertion sees it.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * A fragment counts only when it is both added and visible, so a page that is hidden or
     * removed reads as closed; the tests detect closing pages this way.
     */
    private boolean showing(Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return true;
            }
        }
        return false;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first concatenation of every TextView's text in layout order, each followed by "|". A
     * TextView's own children are not visited, and a view that is neither kind adds nothing. For
     * example, a dialog with title 提示 and message 修改成功 yields "提示|修改成功|".
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    private static String dialogText() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * Collects pickers in layout order, which pick relies on to pair values with wheels, and does
     * not descend into a NumberPicker, so its inner views are never searched.
     */
    private static void collectWheels(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        }
        for (int i = 0; v instanceof ViewGroup && !(v instanceof NumberPicker) && i < ((ViewGroup) v).getChildCount(); i++) {
            collectWheels(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Turns the wheels of the picker dialog on screen to the given values and presses 确定. */
    private static void pick(String... values) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collectWheels(d.getWindow().getDecorView(), wheels);
        for (int i = 0; i < values.length; i++) {
            // A wheel with displayed labels (男/女, province names) is set to the index of the
            // matching label, so values must match a label exactly. A wheel without labels takes
            // the number itself, so "1995" becomes 1995 and "6" becomes 6.
            String[] shown = wheels.get(i).getDisplayedValues();
            wheels.get(i).setValue(shown == null ? Integer.parseInt(values[i]) : Arrays.asList(shown).indexOf(values[i]));
        }
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the positive button's callback update the page before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    private static void waitForToast(String text) {
        // Only the latest toast is compared, so a later toast hides an earlier match. The poll
        // gives up after 10 s.
        TestSupport.waitUntil("toast " + text, 10000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Posts the stored login token to the user-info endpoint and returns its "user" object, so
     * assertions check what the server saved rather than what the page shows.
     */
    private JsonObject profileOnServer() throws Exception {
        return TestSupport.post("https://app-server.example/youcai/user/getUserInfo.htm",
                "token", PrefUtils.getString(main, "token", "")).getAsJsonObject("user");
    }

    @Test
    public void editProfileAndAvatarThenSaveFromToolbar() throws Exception {
        logIn();
        click(R.id.civ_user_icon);
        assertTrue(showing(PersonalInformationFragment.class));
        // For a new account this pref holds the phone number, which is why the same variable
        // serves as the login phone when the test logs in again at the end.
        String phone = PrefUtils.getString(main, "user_nickname", "");
        assertEquals(phone, text(R.id.nick_name_personal));
        // The page shows these values for a freshly registered user.
        assertEquals("男", text(R.id.sex_tv));
        assertEquals("2000-01-01", text(R.id.birthday_tv));
        assertEquals("浙江省杭州市", text(R.id.city_tv));

        // avatar: the picker lists the Pictures directory and returns the chosen path
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Files.write(new File(pictures, "cat.png").toPath(), Base64.decode(PNG, Base64.DEFAULT));
        click(R.id.personal_user_icon);
        // The avatar click starts the selector for a result. The test builds that activity from
        // the captured intent, taps the first list entry and hands the selector's result back to
        // main, as the system would.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        PictureSelectActivity selector = Robolectric.buildActivity(PictureSelectActivity.class, request.intent).setup().get();
        // The list is taken to be the first child of the selector's content view.
        ListView list = (ListView) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(list).performItemClick(0);
        shadowOf(main).receiveResult(request.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        waitForToast("头像上传成功");
        // The icon URL is keyed by loginId, so a 200 shows the upload reached the server under
        // this user.
        String icon = "http://app-server.example/youcaiFile/user/getIcon/" + PrefUtils.getInt(main, "loginId", 0) + ".png";
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(icon).build()).execute()) {
            assertEquals(200, r.code());
        }

        click(R.id.nickname_relayout);
        View ok = main.findViewById(R.id.nickname_button);
        // The confirm button stays disabled until the field has text.
        assertFalse(ok.isEnabled());
        ((EditText) main.findViewById(R.id.new_nickname)).setText(" 喵大人 ");
        assertTrue(ok.isEnabled());
        click(R.id.nickname_button);
        // The surrounding spaces typed above are trimmed before the name is shown.
        assertEquals("喵大人", text(R.id.nick_name_personal));

        click(R.id.sex_layout);
        pick("女");
        assertEquals("女", text(R.id.sex_tv));
        click(R.id.birthday_layout);
        // These wheels have no labels, so the values are taken as numbers and shown zero-padded as
        // 06 and 09.
        pick("1995", "6", "9");
        assertEquals("1995-06-09", text(R.id.birthday_tv));
        // The city list loads asynchronously, so the test waits for a dialog newer than the
        // birthday picker rather than turning that picker's wheels.
        Dialog before = ShadowDialog.getLatestDialog();
        click(R.id.city_layout);
        TestSupport.waitUntil("the province picker", 10000, () -> ShadowDialog.getLatestDialog() != before);
        // Two pickers follow in turn, province then city, and the page joins their choices.
        pick("四川省");
        pick("成都市");
        assertEquals("四川省成都市", text(R.id.city_tv));

        // The complete action lives on the fragment's own toolbar. main's toolbar is kept only if
        // no PersonalInformationFragment is found.
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalInformationFragment) {
                toolbar = f.getView().findViewById(R.id.toolbar);
            }
        }
        // Triggers the menu item as a tap on it would.
        toolbar.getMenu().performIdentifierAction(R.id.action_complete, 0);
        TestSupport.waitUntil("the saved profile", 10000, () -> dialogText().contains("修改成功"));
        assertEquals("女", PrefUtils.getString(main, "uGender", ""));
        assertEquals("喵大人", text(R.id.tv_user_name)); // the drawer follows UserIconEvent
        // After the success dialog the page closes by itself, so the server is queried only once
        // it has gone.
        TestSupport.waitUntil("the page to close", 5000, () -> !showing(PersonalInformationFragment.class));
        JsonObject user = profileOnServer();
        assertEquals("喵大人", user.get("uName").getAsString());
        assertEquals("1995-06-09", user.get("uBirthday").getAsString());
        assertEquals("四川省成都市", user.get("uAdd").getAsString());

        shadowOf(main.getApplication()).clearNextStartedActivities();
        main = TestSupport.logInToMain(phone, "secret1"); // logging in again keeps the nickname
        assertEquals("喵大人", text(R.id.tv_user_name));
    }

    /**
     * Toolbar shows its navigation (up) button as an ImageButton, so clicking every ImageButton
     * child of the page's toolbar presses back on that page. Any other ImageButton there would be
     * clicked too.
     */
    private void clickNavigation(Class<? extends Fragment> page) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                Toolbar toolbar = f.getView().findViewById(R.id.toolbar);
                for (int i = 0; i < toolbar.getChildCount(); i++) {
                    if (toolbar.getChildAt(i) instanceof ImageButton) {
                        toolbar.getChildAt(i).performClick();
                    }
                }
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void leavingProfileAsksWhetherToSave() throws Exception {
        logIn();
        TestSupport.deadProxy("http"); // the token and the profile go over https alone
        click(R.id.tv_user_name);
        click(R.id.sex_layout);
        pick("女");
        clickNavigation(PersonalInformationFragment.class);
        // Leaving with an unsaved change opens this question instead of closing at once.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否要保存修改？", shadowOf(ask).getMessage().toString());
        // The negative answer discards the change: the page closes and the server still holds 男.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(showing(PersonalInformationFragment.class));
        assertEquals("男", profileOnServer().get("uGender").getAsString());

        click(R.id.tv_user_name);
        click(R.id.sex_layout);
        pick("女");
        clickNavigation(PersonalInformationFragment.class);
        // The positive answer saves before closing, so both the server and the local pref show 女.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil("the page to close", 10000, () -> !showing(PersonalInformationFragment.class));
        assertEquals("女", profileOnServer().get("uGender").getAsString());
        assertEquals("女", PrefUtils.getString(main, "uGender", ""));
    }

    @Test
    public void saveWithAnExpiredSessionShowsTheServerMessage() throws Exception {
        logIn();
        click(R.id.civ_user_icon);
        // The token is replaced after the page opened, so the save on leaving sends an invalid
        // token.
        PrefUtils.putString(main, "token", "expired");
        clickNavigation(PersonalInformationFragment.class);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("登录已失效,请重新登录");
        // On this failure the page stays open and the latest dialog is dismissed.
        assertTrue(showing(PersonalInformationFragment.class));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void feedbackNeedsBothFieldsAndIsSent() throws Exception {
        logIn();
        click(R.id.rl_suggest);
        assertTrue(showing(CommunicationFragment.class));
        ((EditText) main.findViewById(R.id.option_et)).setText("图表太小");
        // Only the question is filled, so the app refuses to submit and shows the toast.
        click(R.id.submit_btn);
        assertEquals("请填写问题以及您的联系方式哟", ShadowToast.getTextOfLatestToast());

        ((EditText) main.findViewById(R.id.communicate_et)).setText("  ");
        click(R.id.submit_btn);
        TestSupport.waitUntil("the failure dialog", 10000, () -> dialogText().contains("提交失败"));
        assertTrue(showing(CommunicationFragment.class));

        // nanoTime makes the contact unique, so the log search below can only match this run's
        // request.
        String contact = "qq " + System.nanoTime();
        ((EditText) main.findViewById(R.id.communicate_et)).setText(contact);
        click(R.id.submit_btn);
        TestSupport.waitUntil("the success dialog", 10000, () -> dialogText().contains("提交成功"));
        TestSupport.waitUntil("the page to close", 5000, () -> !showing(CommunicationFragment.class));
        // The expected log line shows the app appends the loginId after an arrow marker to the
        // message text.
        String log = new String(Files.readAllBytes(Paths.get("target/stub-server/server.log")), StandardCharsets.UTF_8);
        assertTrue(log.contains("sendEmail sender=" + contact + " msg=图表太小-------该用户LoginID为→→→→→→→"
                + PrefUtils.getInt(main, "loginId", 0)));
    }

    /**
     * Sets the text directly, without a click or looper idle.
     */
    private void type(int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    @Test
    public void bindAPhoneToAQqAccount() throws Exception {
        // Logs in through the QQ button, so the account starts with QQ bound and no phone.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.QQ_login).performClick();
        main = TestSupport.launch(TestSupport.nextStartedActivity(10000));
        click(R.id.rl_setting);
        // A selected icon marks an account that is already bound; clicking it only shows a toast.
        assertTrue(main.findViewById(R.id.QQ_iv).isSelected());
        click(R.id.QQ_iv);
        assertEquals("该账号QQ已经绑定", ShadowToast.getTextOfLatestToast());
        assertFalse(main.findViewById(R.id.phone_iv).isSelected());
        click(R.id.phone_iv);
        assertTrue(showing(BindPhoneFragment.class));

        String phone = TestSupport.newPhone();
        click(R.id.registerBTN);
        assertEquals("手机号、密码或者验证码不能为空", ShadowToast.getTextOfLatestToast());
        // The number without its first digit is too short, so the code request is refused.
        type(R.id.phone_num, phone.substring(1));
        click(R.id.verifyCode_tv);
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
        // With every field filled but the short number, the register button also refuses, with its
        // own wording.
        type(R.id.register_pwd, "secret3");
        type(R.id.verifyCode, "000000"); // the stand-in's codes are 100000-999999
        click(R.id.registerBTN);
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        type(R.id.phone_num, phone);
        click(R.id.verifyCode_tv);
        waitForToast("验证码发送成功");
        // The send button stays disabled after a successful send.
        assertFalse(main.findViewById(R.id.verifyCode_tv).isEnabled());
        click(R.id.registerBTN);
        // 000000 is wrong for the fresh code sent above.
        waitForToast("验证码错误");

        // Reads the code the server issued for this phone.
        type(R.id.verifyCode, TestSupport.smsCode(phone, "1"));
        click(R.id.registerBTN);
        TestSupport.waitUntil("the bound phone", 10000, () -> main.findViewById(R.id.phone_iv).isSelected());
        assertEquals("关联手机号码成功", ShadowToast.getTextOfLatestToast());
        assertFalse(showing(BindPhoneFragment.class));
        // Logging in by the new phone and password returns the same loginId, which shows the phone
        // was bound to the QQ account rather than creating a new one.
        JsonObject byPhone = TestSupport.post("http://api.example/youcai/login/doLogin.htm", "phone", phone, "pwd", "secret3");
        assertEquals(PrefUtils.getInt(main, "loginId", 0), byPhone.get("loginId").getAsInt());
        click(R.id.phone_iv);
        assertEquals("电话已经绑定", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindQqAndSinaButNotAWeChatAccountLinkedElsewhere() throws Exception {
        // showUser fills the WeChat platform's local db with a user id. Registering that id as a
        // separate third-party account first means the logged-in user cannot bind it.
        Platform weChat = ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), Wechat.NAME);
        weChat.showUser(null);
        TestSupport.post("http://api.example/youcai/login/thirdPartyReg.htm", "token", weChat.getDb().getUserId(), "type", "WX");
        logIn();
        TestSupport.deadProxy("http"); // the token goes over https alone
        click(R.id.rl_setting);
        click(R.id.QQ_iv);
        TestSupport.waitUntil("QQ bound", 10000, () -> main.findViewById(R.id.QQ_iv).isSelected());
        click(R.id.sinaWeibo_iv);
        TestSupport.waitUntil("Sina bound", 10000, () -> main.findViewById(R.id.sinaWeibo_iv).isSelected());
        click(R.id.Wechat_iv);
        // Binding refuses the WeChat account already linked to another user; the icon stays
        // unselected and its pref stays false.
        waitForToast("该账号已经关联过了");
        assertFalse(main.findViewById(R.id.Wechat_iv).isSelected());
        assertTrue(PrefUtils.getBoolean(main, "IsBind_QQ", false));
        assertTrue(PrefUtils.getBoolean(main, "IsBind_Sinaweibo", false));
        assertFalse(PrefUtils.getBoolean(main, "IsBind_Wechat", false));
        // Logging in by token reports non-empty QQ and XL fields for the two accounts bound above.
        JsonObject login = TestSupport.post("https://api.example/youcai/login/doLogin.htm",
                "token", PrefUtils.getString(main, "token", ""));
        assertFalse(login.get("QQ").getAsString().isEmpty());
        assertFalse(login.get("XL").getAsString().isEmpty());
    }

    @Test
    public void feedbackAnswerWithAnotherCodeOrNoneClosesTheDialog() throws Exception {
        logIn();
        click(R.id.rl_suggest);
        ((EditText) main.findViewById(R.id.option_et)).setText("图表太小");
        ((EditText) main.findViewById(R.id.communicate_et)).setText("qq 1");
        // The feedback answer as a server fault (code 6) or with no code, through the app's own client.
        for (String answer : new String[]{"{\"code\":\"6\",\"msg\":\"服务器异常\"}", "{\"msg\":\"\"}"}) {
            // Only responses to sendEmail.htm are replaced with a 200 JSON body; every other
            // request goes to the server unchanged.
            TestSupport.intercept(chain -> !chain.request().url().encodedPath().endsWith("sendEmail.htm") ? chain.proceed(chain.request())
                    : new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), answer)).build());
            click(R.id.submit_btn);
            TestSupport.waitUntil("the failure dialog", 10000, () -> dialogText().contains("提交失败"));
            // The failure dialog closes by itself while the page stays open.
            TestSupport.waitUntil("the dialog to close", 5000, () -> !ShadowDialog.getLatestDialog().isShowing());
            assertTrue(showing(CommunicationFragment.class));
        }
    }
}
