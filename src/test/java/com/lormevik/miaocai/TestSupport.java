package com.lormevik.miaocai;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.lormevik.miaocai.activity.LoginActivity;
import com.lormevik.miaocai.activity.MainActivity;
import com.lormevik.miaocai.model.TallyInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for tests that run the app's screens against the backend stand-in. */
public final class TestSupport {
    private TestSupport() {
    }

    /** A dead proxy for these schemes, and no pooled connection to bypass it: the app's requests over them fail as with no network. */
    public static void deadProxy(String... schemes) throws Exception {
        for (String s : schemes) {
            System.setProperty(s + ".proxyHost", "127.0.0.1");
            System.setProperty(s + ".proxyPort", "9");
        }
        appClient().connectionPool().evictAll();
    }

    /** The one OkHttp client through which the app sends its requests. */
    public static OkHttpClient appClient() throws Exception {
        Field client = OkHttpUtils.class.getDeclaredField("CLIENT");
        client.setAccessible(true);
        return (OkHttpClient) client.get(null);
    }

    /** Takes the dead proxies and any interceptor away again. */
    public static void online() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("https.proxyHost");
        intercept(null);
    }

    /** Puts an interceptor in front of the app's client, as a server or network fault would answer. */
    public static void intercept(Interceptor interceptor) throws Exception {
        Field interceptors = OkHttpClient.class.getDeclaredField("interceptors");
        interceptors.setAccessible(true);
        interceptors.set(appClient(), interceptor == null ? Collections.emptyList() : Collections.singletonList(interceptor));
    }

    /** Runs the main looper (and its clock) in real time until the condition holds. */
    public static void waitUntil(String what, long timeoutMs, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next activity the app starts and returns its intent. */
    public static Intent nextStartedActivity(long timeoutMs) {
        final Intent[] next = new Intent[1];
        waitUntil("an activity to start", timeoutMs, () -> {
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    /** Starts the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A fresh phone number, so that each test has its own account on the stand-in. */
    public static String newPhone() {
        return "1" + String.format("%010d", System.nanoTime() % 10_000_000_000L);
    }

    /** The SMS code the stand-in logged for a phone (it "sends" codes to its log). */
    public static String smsCode(String phone, String type) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get("target/stub-server/server.log"), StandardCharsets.UTF_8);
        String code = null;
        for (String line : lines) {
            if (line.startsWith("askSMS phone=" + phone + " type=" + type + " ")) {
                code = line.substring(line.indexOf("code=") + 5).trim();
            }
        }
        return code;
    }

    /** Posts a form (key, value, key, value...) to the stand-in, as the app does, and returns the JSON answer. */
    public static JsonObject post(String url, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i + 1 < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).post(body.build()).build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    /** Registers a phone account on the stand-in (SMS code, then doRegister) and returns its session token. */
    public static String registerUser(String phone, String pwd) throws Exception {
        post("http://api.example/youcai/login/askSMS.htm", "phone", phone, "type", "1");
        JsonObject r = post("http://api.example/youcai/login/doRegister.htm",
                "phone", phone, "pwd", pwd, "code", smsCode(phone, "1"), "type", "1");
        assertEquals("200", r.get("code").getAsString());
        return r.get("msg").getAsString();
    }

    /** Logs in through LoginActivity with phone and password and starts the MainActivity it opens. */
    public static MainActivity logInToMain(String phone, String pwd) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.account)).setText(phone);
        ((EditText) login.findViewById(R.id.pwd)).setText(pwd);
        login.findViewById(R.id.login_btn).performClick();
        return launch(nextStartedActivity(10000));
    }

    /** Registers a fresh user on the stand-in, logs in with it on LoginActivity and opens the main screen it starts. */
    public static MainActivity loginToMain() throws Exception {
        String phone = newPhone();
        registerUser(phone, "123456");
        return logInToMain(phone, "123456");
    }

    /** Clicks the first view with this id in the activity's window, after the app's 500 ms double-click guard, and runs what it posts. */
    public static void click(Activity activity, int id) throws InterruptedException {
        Thread.sleep(600);
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records a tally on the stand-in for the user of the token, as the app's doTally (type 0) does. */
    public static void serverTally(String token, String time, String paid, String first, String two) throws Exception {
        post("http://api.tally-service.example/youcai/tally/doTally.htm", "token", token, "time", time, "paid", paid,
                "first", first, "two", two, "remark", first + two, "type", "0");
    }

    /** A tally as the stand-in sends it, for TallyDaoUtils.insertListInLocal. */
    public static TallyInfo tallyInfo(int loginId, int id, String time, float paid, String first, String two) {
        TallyInfo t = new TallyInfo();
        t.setLoginId(loginId);
        t.setId(id);
        t.setTallyTime(time);
        t.setAmountPaid(paid);
        t.setFirstClassifyName(first);
        t.setSecondClassifyName(two);
        t.setRemarks(two);
        return t;
    }

    /** The fragment of that type on the activity's stack that is not hidden, or null. */
    public static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && !f.isHidden()) {
                return type.cast(f);
            }
        }
        return null;
    }
}
