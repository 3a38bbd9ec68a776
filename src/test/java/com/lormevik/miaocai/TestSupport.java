package com.lormevik.miaocai;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lormevik.miaocai.model.TallyInfo;
import com.lormevik.miaocai.utils.PrefUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for tests that run the app's screens against the backend stand-in. */
public final class TestSupport {
    private TestSupport() {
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

    /** Posts a form to the stand-in (path without prefix, e.g. "/tally/doTally.htm") and returns its JSON answer. */
    public static JsonObject post(String path, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url("http://127.0.0.1/youcai" + path).post(form.build()).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Registers a fresh user on the stand-in and leaves the prefs a phone login leaves; returns its token. */
    public static String loginNewUser() throws Exception {
        String phone = newPhone();
        post("/login/askSMS.htm", "phone", phone, "type", "1");
        String token = post("/login/doRegister.htm", "phone", phone, "pwd", "secret1", "type", "1",
                "code", smsCode(phone, "1")).get("msg").getAsString();
        JsonObject login = post("/login/doLogin.htm", "token", token);
        android.app.Application app = RuntimeEnvironment.getApplication();
        PrefUtils.putBoolean(app, "isFirst", false);
        PrefUtils.putString(app, "user_nickname", phone);
        PrefUtils.putString(app, "token", token);
        PrefUtils.putInt(app, "loginId", login.get("loginId").getAsInt());
        PrefUtils.putString(app, "budget", login.get("totalBudget").getAsFloat() + "");
        PrefUtils.putString(app, "remain_budget", login.get("budget").getAsFloat() + "");
        return token;
    }

    /** Records a tally on the stand-in for the user of the token (type 0, as the app's doTally). */
    public static void serverTally(String token, String time, String paid, String first, String two) throws Exception {
        post("/tally/doTally.htm", "token", token, "time", time, "paid", paid, "first", first, "two", two,
                "remark", first + two, "type", "0");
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
