/*
 * Checks the cat home screen that opens from the drawer's username line. Its cat animation runs
 * only after a tap, and its greeting and background change with the hour of day. Time is moved by
 * Robolectric's main looper and, for the hour cases, by swapping the default time zone.
 */
package com.lormevik.miaocai;

import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.lormevik.miaocai.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cat home: the drawer's "<nick> 的猫舍". */
@RunWith(RobolectricTestRunner.class)
public class CatHomeTest {

    @Test
    public void catHomeOpensFromTheDrawerAndTheCatPlaysOnATap() throws Exception {
        MainActivity main = TestSupport.loginToMain();
        assertTrue(((TextView) main.findViewById(R.id.username_home)).getText().toString().endsWith(" 的猫舍"));
        TestSupport.click(main, R.id.username_home);
        assertEquals("猫舍", SettingsTest.title(main));

        View talk = main.findViewById(R.id.talk_background);
        AnimationDrawable cat = (AnimationDrawable) main.findViewById(R.id.cat_image).getBackground();
        // Left alone for 700 ms, the animation has not started and the speech bubble stays hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertFalse(cat.isRunning());
        assertEquals(View.INVISIBLE, talk.getVisibility());

        TestSupport.click(main, R.id.cat_image);
        assertTrue(cat.isRunning());
        assertEquals(View.VISIBLE, talk.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // 250 ms after the tap, the drawable has moved on to its second frame.
        assertSame(cat.getFrame(1), cat.getCurrent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // By 650 ms after the tap, the animation has stopped and the bubble is hidden again.
        assertFalse(cat.isRunning());
        assertEquals(View.INVISIBLE, talk.getVisibility());
    }

    @Test
    public void greetingAndBackgroundFollowTheHour() throws Exception {
        MainActivity main = TestSupport.loginToMain();
        // Each row holds an hour, the expected greeting and the expected background; the pairs
        // 5/6, 11/12, 13/14 and 18/19 sit on either side of each switch.
        Object[][] cases = {
                {5, "晚上了，记得早点休息噢！", R.drawable.nightnoon_home},
                {6, "早上好，一天好心情！", R.drawable.morning_home},
                {11, "早上好，一天好心情！", R.drawable.morning_home},
                {12, "中午了，要记得按时吃饭噢！", R.drawable.noon_home},
                {13, "中午了，要记得按时吃饭噢！", R.drawable.noon_home},
                {14, "再坚持一会，马上就下班啦！", R.drawable.afternoon_home},
                {18, "再坚持一会，马上就下班啦！", R.drawable.afternoon_home},
                {19, "晚上了，记得早点休息噢！", R.drawable.nightnoon_home},
        };
        TimeZone zone = TimeZone.getDefault();
        try {
            for (Object[] c : cases) {
                // Read again on each pass, so the offset is always worked out from the current UTC
                // hour.
                int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
                // Picks an offset from -12 to +11 that turns the UTC hour into the wanted one. For
                // hour 6 at 20 UTC, (6 - 20 + 36) % 24 - 12 = 10, and 20 + 10 is 6 the next day.
                // The +36 keeps the value positive before the modulo.
                int offset = ((int) c[0] - utcHour + 36) % 24 - 12;
                // %+03d gives a signed two-digit hour, as in GMT+10:00 or GMT-05:00.
                TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));

                TestSupport.click(main, R.id.username_home);
                assertEquals("hour " + c[0], c[1], ((TextView) main.findViewById(R.id.talk_background)).getText().toString());
                // Comparing constant states tells whether the background came from the same
                // drawable resource.
                assertSame("hour " + c[0], ContextCompat.getDrawable(main, (int) c[2]).getConstantState(),
                        main.findViewById(R.id.catHome_background).getBackground().getConstantState());
                // Leaves the cat home so the next click builds it anew for the new hour.
                main.onBackPressed();
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Restores the zone so later tests see the real local time.
            TimeZone.setDefault(zone);
        }
    }
}
