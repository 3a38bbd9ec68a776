/*
 * Robolectric tests that drive the login, registration, password reset, third-party login and
 * splash screens through their views, then check toasts, started activities and values saved
 * through PrefUtils. Accounts and SMS codes come from TestSupport helpers, and server answers are
 * awaited by polling with timeouts because the screens reply asynchronously. Each test makes its
 * own phone number, so no two tests share an account.
 */
package com.lormevik.miaocai;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevik.miaocai.activity.FindPasswordActivity;
import com.lormevik.miaocai.activity.LoginActivity;
import com.lormevik.miaocai.activity.MainActivity;
import com.lormevik.miaocai.activity.RegisterActivity;
import com.lormevik.miaocai.activity.SplashActivity;
import com.lormevik.miaocai.utils.PrefUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, reset the password, third-party login and staying logged in, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The application context, whose preferences the activities under test read and write.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void online() throws Exception {
        // Runs after every test, failed ones included, so TestSupport.online always runs before
        // the next test.
        TestSupport.online();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Polls for up to 10 s until the latest toast has exactly this text.
     */
    private static void waitForToast(String text) {
        TestSupport.waitUntil("toast " + text, 10000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Waits up to 10 s for the next started activity and compares its class name.
     */
    private static void assertStarts(Class<?> type) {
        assertEquals(type.getName(), TestSupport.nextStartedActivity(10000).getComponent().getClassName());
    }

    /**
     * Each call sets up a new LoginActivity, so calls within one test share no field text.
     */
    private LoginActivity login(String phone, String pwd) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.account, phone);
        type(login, R.id.pwd, pwd);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    @Test
    public void logInWithPhoneAndPasswordOpensMainWithProfileDefaults() throws Exception {
        String phone = TestSupport.newPhone();
        String token = TestSupport.registerUser(phone, "secret1");
        login(phone, "secret1");
        // Holding the intent lets the test launch MainActivity afterwards with the saved login.
        Intent main = TestSupport.nextStartedActivity(10000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(token, PrefUtils.getString(app, "token", ""));
        assertTrue(PrefUtils.getInt(app, "loginId", 0) > 0);
        assertEquals(phone, PrefUtils.getString(app, "user_nickname", ""));
        assertTrue(PrefUtils.getBoolean(app, "IsBind_Phone", false));
        // The budget is saved as the text of a float, hence "3000.0" and not "3000".
        assertEquals("3000.0", PrefUtils.getString(app, "budget", ""));
        // a new account has no profile yet: GetPersonalInfo saved the defaults
        assertEquals("男", PrefUtils.getString(app, "uGender", ""));
        assertEquals("浙江省杭州市", PrefUtils.getString(app, "uAdd", ""));
        TestSupport.launch(main);
    }

    @Test
    public void logInChecksItsFieldsAndNetworkAndShowsServerErrors() throws Exception {
        String phone = TestSupport.newPhone();
        TestSupport.registerUser(phone, "secret1");
        // Empty and too-short accounts are refused before any request, so their toasts are checked
        // at once without waiting.
        login("", "secret1");
        assertEquals("账号名或密码为空", ShadowToast.getTextOfLatestToast());
        login("1234567890", "secret1");
        assertEquals("账号长度格式不正确", ShadowToast.getTextOfLatestToast());
        login(phone, "wrong");
        waitForToast("密码错误");
        login(TestSupport.newPhone(), "secret1");
        waitForToast("该手机号未注册");
        // Every network reported as disconnected makes the screen refuse before sending, so no
        // token is saved.
        for (NetworkInfo info : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        login(phone, "secret1");
        assertEquals("当前网络错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", PrefUtils.getString(app, "token", ""));
    }

    @Test
    public void registerWithSmsCodeLogsInTheNewAccount() throws Exception {
        TestSupport.deadProxy("http"); // the phone, password and code go over https alone
        String phone = TestSupport.newPhone();
        RegisterActivity reg = Robolectric.setupActivity(RegisterActivity.class);
        TextView sms = reg.findViewById(R.id.verifyCode_tv);
        type(reg, R.id.phone_num, phone);
        sms.performClick();
        waitForToast("验证码发送成功");
        assertFalse(sms.isEnabled());
        // idleFor advances the main looper clock: at 30 s the countdown still shows seconds, and
        // at 61 s in all it has ended and the button is enabled again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(sms.getText().toString().endsWith("秒"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("获取验证码", sms.getText().toString());
        assertTrue(sms.isEnabled());

        EditText pwd = reg.findViewById(R.id.register_pwd);
        // The first click masks the password and the second shows it again.
        reg.findViewById(R.id.showhide_pwd).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        reg.findViewById(R.id.showhide_pwd).performClick();
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        type(reg, R.id.register_pwd, "secret2");
        // The code comes from TestSupport for this phone.
        type(reg, R.id.verifyCode, TestSupport.smsCode(phone, "1"));
        reg.findViewById(R.id.registerBTN).performClick();
        waitForToast("注册成功");
        assertStarts(MainActivity.class);
        assertEquals(phone, PrefUtils.getString(app, "user_nickname", ""));
        assertTrue(PrefUtils.getInt(app, "loginId", 0) > 0);
        // Logging in directly on the server with the new password checks it was saved with the
        // account; code 200 is the reply expected for success.
        assertEquals("200", TestSupport.post("https://api.example/youcai/login/doLogin.htm",
                "phone", phone, "pwd", "secret2").get("code").getAsString());
    }

    @Test
    public void registerRejectsMissingOrWrongCodeAndTakenPhone() throws Exception {
        String taken = TestSupport.newPhone();
        TestSupport.registerUser(taken, "secret1");
        RegisterActivity reg = Robolectric.setupActivity(RegisterActivity.class);
        TextView sms = reg.findViewById(R.id.verifyCode_tv);
        // With an empty phone the button shows a toast and sends nothing.
        sms.performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.phone_num, "1380013");
        sms.performClick();
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.phone_num, taken);
        sms.performClick();
        waitForToast("该手机号已注册");
        // A refused send keeps the button enabled with its first label, so no countdown began.
        assertTrue(sms.isEnabled());
        assertEquals("获取验证码", sms.getText().toString());

        String phone = TestSupport.newPhone();
        type(reg, R.id.phone_num, phone);
        type(reg, R.id.register_pwd, "secret2");
        reg.findViewById(R.id.registerBTN).performClick();
        // A missing code is refused before any request, so the toast is checked at once.
        assertEquals("手机号、密码或者验证码不能为空", ShadowToast.getTextOfLatestToast());
        sms.performClick();
        waitForToast("验证码发送成功");
        type(reg, R.id.verifyCode, "000000"); // the stand-in's codes are 100000-999999
        reg.findViewById(R.id.registerBTN).performClick();
        waitForToast("验证码错误");
        // After a server error the progress dialog must be closed and no screen started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(reg).getNextStartedActivity());
        // After TestSupport.deadProxy("https") the same submission must end with the send-failure
        // toast and a closed dialog.
        TestSupport.deadProxy("https");
        reg.findViewById(R.id.registerBTN).performClick();
        waitForToast("发送失败请稍后重试");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void resetPasswordWithSmsCode() throws Exception {
        String phone = TestSupport.newPhone();
        TestSupport.registerUser(phone, "old-pwd");
        TestSupport.deadProxy("http"); // the reset and the login go over https alone
        FindPasswordActivity find = Robolectric.setupActivity(FindPasswordActivity.class);
        type(find, R.id.findPassword_phone_num, phone);
        find.findViewById(R.id.findPassword_verifycode_tv).performClick();
        waitForToast("验证码发送成功");
        type(find, R.id.findPassword_pwd, "new-pwd");
        find.findViewById(R.id.findPassword_makesureBTN).performClick();
        // Checked at once because the empty code is refused before any request.
        assertEquals("手机号、验证码和密码均不能为空", ShadowToast.getTextOfLatestToast());
        type(find, R.id.findPassword_verifyCode, "000000"); // the stand-in's codes are 100000-999999
        find.findViewById(R.id.findPassword_makesureBTN).performClick();
        waitForToast("验证码错误");
        // The real code for this phone, fetched through TestSupport.
        type(find, R.id.findPassword_verifyCode, TestSupport.smsCode(phone, "0"));
        find.findViewById(R.id.findPassword_makesureBTN).performClick();
        waitForToast("新密码设置成功");
        // A successful reset goes back to the login screen, where the new password must reach
        // MainActivity.
        assertStarts(LoginActivity.class);
        login(phone, "new-pwd");
        assertStarts(MainActivity.class);
    }

    @Test
    public void thirdPartyLoginRegistersAndLogsInWithEachPlatform() throws Exception {
        int[] buttons = {R.id.QQ_login, R.id.wechat_login, R.id.xinlang_login};
        String[] bound = {"IsBind_QQ", "IsBind_Wechat", "IsBind_Sinaweibo"};
        for (int i = 0; i < buttons.length; i++) {
            // Clearing loginId each round means the later check proves this round's login saved
            // one.
            PrefUtils.putInt(app, "loginId", 0);
            LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
            login.findViewById(buttons[i]).performClick();
            // The preference key doubles as the failure message, naming which button failed.
            assertEquals(bound[i], MainActivity.class.getName(),
                    TestSupport.nextStartedActivity(10000).getComponent().getClassName());
            assertTrue(bound[i], PrefUtils.getBoolean(app, bound[i], false));
            assertTrue(PrefUtils.getInt(app, "loginId", 0) > 0);
            assertEquals("男", PrefUtils.getString(app, "uGender", ""));
        }
        // the platform account is known, but its login fails: the progress dialog closes
        TestSupport.intercept(chain -> {
            // Only the login request fails; every other request goes through unchanged.
            if (chain.request().url().encodedPath().endsWith("doLogin.htm")) {
                throw new IOException("no network");
            }
            return chain.proceed(chain.request());
        });
        // Remembering the last dialog lets the wait tell this login's progress dialog from ones
        // left by the loop.
        Dialog before = ShadowDialog.getLatestDialog();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.QQ_login).performClick();
        TestSupport.waitUntil("the login dialog", 10000, () -> ShadowDialog.getLatestDialog() != before);
        TestSupport.waitUntil("the dialog to close", 10000, () -> !ShadowDialog.getLatestDialog().isShowing());
        // With the login failed no activity may start.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void savedTokenLogsInAgainAtStart() throws Exception {
        String phone = TestSupport.newPhone();
        String token = TestSupport.registerUser(phone, "secret1");
        // The profile is set on the server first, so the values asserted below can only come from
        // the splash screen's login.
        TestSupport.post("http://api.example/youcai/user/updateUserInfo.htm", "token", token,
                "uGender", "女", "uBirthday", "1990-5-6", "uAdd", "北京市北京市", "uIncome", "5000");
        PrefUtils.putBoolean(app, "isFirst", false);
        // With isFirst false and a saved token, SplashActivity logs in again on its own.
        PrefUtils.putString(app, "token", token);
        Robolectric.setupActivity(SplashActivity.class);
        // A longer 15 s wait, since the splash screen's login comes before MainActivity starts.
        Intent main = TestSupport.nextStartedActivity(15000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("女", PrefUtils.getString(app, "uGender", ""));
        assertEquals("1990-5-6", PrefUtils.getString(app, "uBirthday", ""));
        // Income is saved as the text of a float, so "5000" comes back as "5000.0".
        assertEquals("5000.0", PrefUtils.getString(app, "uIncome", ""));
        assertNotEquals(0, PrefUtils.getInt(app, "loginId", 0));
    }

    @Test
    public void unknownSavedTokenGoesBackToLogin() throws Exception {
        TestSupport.deadProxy("http"); // the saved token goes over https alone
        PrefUtils.putBoolean(app, "isFirst", false);
        // A token the server does not know, which must send the user back to log in.
        PrefUtils.putString(app, "token", "no-such-token");
        Robolectric.setupActivity(SplashActivity.class);
        assertStarts(LoginActivity.class);
        assertEquals("登录已失效,请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
