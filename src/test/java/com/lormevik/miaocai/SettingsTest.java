/*
 * Drives a logged-in MainActivity through the settings drawer with Robolectric and checks where
 * each entry leads: the about screen and its two bundled HTML pages, the function page, the
 * four-target share popup, the log-out confirmation, and the promo banner and page that follow a
 * splash start. Each test starts from TestSupport.loginToMain. The screen and title helpers read
 * the last fragment in the support fragment manager, so every check after a click looks at the
 * screen pushed most recently.
 */
package com.lormevik.miaocai;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormevik.miaocai.activity.LoginActivity;
import com.lormevik.miaocai.activity.MainActivity;
import com.lormevik.miaocai.activity.MiaoFinanceActivity;
import com.lormevik.miaocai.activity.SplashActivity;
import com.lormevik.miaocai.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen and the app's own pages opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The view of the screen on top of MainActivity's stack. */
    static View screen(FragmentActivity activity) {
        // The last entry is taken as the screen on top. An empty fragment list would throw
        // IndexOutOfBoundsException here rather than return null.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1).getView();
    }

    static String title(FragmentActivity activity) {
        // Reads the toolbar inside the top fragment's view, so the result follows each pushed
        // screen rather than the activity's own title.
        return ((TextView) screen(activity).findViewById(R.id.tvToolbarTitle)).getText().toString();
    }

    private static String asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // file as one token. An empty asset would throw NoSuchElementException. The try block
            // closes the stream.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheAgreementAndPolicyPages() throws Exception {
        MainActivity main = TestSupport.loginToMain();
        TestSupport.click(main, R.id.rl_setting);
        TestSupport.click(main, R.id.about_relayout);
        assertEquals("关于", title(main));
        assertEquals("版本 1.0", ((TextView) main.findViewById(R.id.tv_version_name)).getText().toString());

        TestSupport.click(main, R.id.useragreement_relayout);
        assertEquals("用户协议", title(main));
        WebView agreement = main.findViewById(R.id.useragreement_webview);
        // Robolectric's WebView records the URL it was given but renders nothing, so the next line
        // reads the same asset directly to check that its page is the agreement.
        assertEquals("file:///android_asset/Noname3.html", shadowOf(agreement).getLastLoadedUrl());
        assertTrue(asset("Noname3.html").contains("<title>用户协议</title>"));

        main.onBackPressed();
        // The back press pops the agreement screen. Idling the main looper lets that pop finish,
        // so the about screen is on top again before the policy row is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TestSupport.click(main, R.id.personal_policy_relayout);
        assertEquals("隐私政策", title(main));
        WebView policy = main.findViewById(R.id.personal_policy_webview);
        assertEquals("file:///android_asset/Noname2.html", shadowOf(policy).getLastLoadedUrl());
        assertTrue(asset("Noname2.html").contains("<title>隐私政策</title>"));
    }

    @Test
    public void functionIntroductionOpensFromTheDrawer() throws Exception {
        MainActivity main = TestSupport.loginToMain();
        TestSupport.click(main, R.id.rl_link_function);
        assertEquals("功能介绍", title(main));
    }

    @Test
    public void shareOffersFourTargetsThroughShareSdk() throws Exception {
        MainActivity main = TestSupport.loginToMain();
        TestSupport.click(main, R.id.rl_setting);
        // The final log check expects the labels in exactly this order, one per click.
        int[] targets = {R.id.qqShare_text, R.id.weixinShare_text, R.id.wechatMoment_text, R.id.xinlangweibo_text};
        for (int target : targets) {
            TestSupport.click(main, R.id.share_layout);
            // The latest popup is the one opened by this iteration's click on the share row, so
            // each target is checked against a fresh popup.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(target).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertFalse(popup.isShowing());
        }
        List<String> shared = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareSDK")) {
            // Keeps each ShareSDK log message up to its first colon, such as "share QQ"; a message
            // with no colon would make substring throw.
            shared.add(item.msg.substring(0, item.msg.indexOf(':')));
            assertTrue(item.msg, item.msg.contains("phone_page/share.jsp"));
        }
        // Four clicks must yield four log lines in click order, each carrying the share page URL
        // checked above.
        assertEquals("[share QQ, share Wechat, share WechatMoments, share SinaWeibo]", shared.toString());
    }

    @Test
    public void logOutAsksThenClearsTheSessionAndReturnsToLogin() throws Exception {
        MainActivity main = TestSupport.loginToMain();
        TestSupport.click(main, R.id.rl_setting);
        TestSupport.click(main, R.id.exit_btn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出吗？", shadowOf(dialog).getMessage().toString());
        // Confirming runs the log-out handler; the idle below lets posted work finish before the
        // prefs are read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The default "x" would come back if the key were gone, so an empty result shows the token
        // was written as empty.
        assertEquals("", PrefUtils.getString(main, "token", "x"));
        // The default true makes this pass only if false was stored.
        assertFalse(PrefUtils.getBoolean(main, "IsBind_Phone", true));
        // With a default of 0, a positive result shows the login id survives log-out.
        assertTrue(PrefUtils.getInt(main, "loginId", 0) > 0);
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void promoPageShowsTheBannerSavedAtTheSplash() throws Exception {
        // Logging in once leaves session prefs behind; finishing that activity leaves the splash
        // below to start MainActivity by itself.
        TestSupport.loginToMain().finish();
        // Clearing isFirst keeps the splash off the intro pages.
        PrefUtils.putBoolean(RuntimeEnvironment.getApplication(), "isFirst", false);
        Robolectric.setupActivity(SplashActivity.class);
        // Waits up to 15 s for the splash to start its next activity, then launches it as
        // MainActivity.
        MainActivity main = TestSupport.launch(TestSupport.nextStartedActivity(15000));
        // This description is the promo content the splash saved, shown in the home page's left
        // popup.
        assertEquals("每天记一笔，月底不迷糊", ((TextView) main.findViewById(R.id.tv_left_pop_desc)).getText().toString());

        TestSupport.click(main, R.id.rl_miaoMinance);
        Intent intent = shadowOf(main).getNextStartedActivity();
        MiaoFinanceActivity page = TestSupport.launch(intent);
        assertEquals("记账小贴士", ((TextView) page.findViewById(R.id.tvToolbarTitle)).getText().toString());
        String url = shadowOf((WebView) page.findViewById(R.id.wv_miao_finance)).getLastLoadedUrl();
        assertEquals("http://phone.app.example/youcai/phone_page/share.jsp", url);
        // Opens a real connection to the page URL, so this line needs that host to answer with an
        // HTML content type.
        assertEquals("text/html; charset=utf-8", new URL(url).openConnection().getContentType());

        // Clears the saved promo content, so a MainActivity built after it has nothing to open.
        PrefUtils.putString(main, "pop_content_json", "");
        MainActivity withoutContent = Robolectric.setupActivity(MainActivity.class);
        TestSupport.click(withoutContent, R.id.iv_cat_home_new);
        assertEquals("当前网络不佳", ShadowToast.getTextOfLatestToast());
        // The home icon only shows the toast; no activity is started.
        assertEquals(null, shadowOf(withoutContent).getNextStartedActivity());
    }
}
