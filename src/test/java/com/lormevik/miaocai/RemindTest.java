/*
 * Tests the daily bookkeeping reminder. The drawer switch starts PushService, the time picker
 * starts it again with the new time, and the service keeps one repeating elapsed-realtime alarm
 * whose first firing is the next picked minute on the GMT+8 clock. Robolectric only records
 * started services, so runStartedService builds and starts each one the app asked for, and
 * alarms() exposes the shadow AlarmManager for inspecting and firing the alarm. untilNext computes
 * the expected wait on its own terms, and each assertion compares it with a 1 s tolerance.
 */
package com.lormevik.miaocai;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lormevik.miaocai.activity.MainActivity;
import com.lormevik.miaocai.activity.SplashActivity;
import com.lormevik.miaocai.service.PushService;
import com.lormevik.miaocai.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Daily reminder: drawer 记账提醒. */
@RunWith(RobolectricTestRunner.class)
public class RemindTest {
    /**
     * 86,400,000 ms: the expected repeat interval and the upper bound on the first wait.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Collects pickers in layout order without looking inside them; the tests take wheel 0 as the
     * hour and wheel 1 as the minute.
     */
    private static void collectWheels(View view, List<NumberPicker> wheels) {
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWheels(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    /** Runs the service the app started, as the system would. */
    private static void runStartedService() {
        // Each call consumes the oldest recorded start, so it must be called once for each start
        // the app made, in order.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** Milliseconds from now to the next hour:minute:00 on the GMT+8 clock (not the current minute). */
    private static long untilNext(int hour, int minute) {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        now.setTimeInMillis(System.currentTimeMillis());
        // Adding 1440 keeps the difference non-negative before the modulo. At 23:50:30 GMT+8,
        // untilNext(7, 5) gives (425 − 1430 + 1440) % 1440 = 435 minutes, minus 30 s, which is
        // 26,070,000 ms.
        long minutes = (hour * 60 + minute - now.get(Calendar.HOUR_OF_DAY) * 60 - now.get(Calendar.MINUTE) + 1440) % 1440;
        return minutes * 60000 - now.get(Calendar.SECOND) * 1000 - now.get(Calendar.MILLISECOND);
    }

    @Test
    public void reminderSwitchedOnAtAPickedTimeNotifiesDailyAndSwitchesOff() throws Exception {
        MainActivity main = TestSupport.loginToMain();
        TestSupport.click(main, R.id.rl_remind_tally);
        TestSupport.click(main, R.id.switch_btn);
        assertEquals("开启提醒", ShadowToast.getTextOfLatestToast());
        // Switching on starts the service once.
        runStartedService();

        TestSupport.click(main, R.id.noteRemind_btn);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collectWheels(picker.getWindow().getDecorView(), wheels);
        wheels.get(0).setValue(7);
        wheels.get(1).setValue(5);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Wheel values 7 and 5 show zero-padded in both places.
        assertEquals("07:05", ((TextView) main.findViewById(R.id.noteRemind_btn)).getText().toString());
        assertEquals("07:05", ((TextView) main.findViewById(R.id.tv_remind_time)).getText().toString());
        // Picking a time starts the service a second time.
        runStartedService();

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        // Only one alarm remains after two starts.
        assertEquals(1, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(DAY, alarm.getIntervalMs());
        assertEquals(untilNext(7, 5), alarm.getTriggerAtMs() - SystemClock.elapsedRealtime(), 1000);

        // Firing the alarm sends its PendingIntent. The idle lets the resulting work post the
        // notification.
        alarms().fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("喵财记账", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("主人，该记账了，喵呜！！！", notification.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens SplashActivity.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Switching off saves false, stops the service and leaves no alarm scheduled.
        TestSupport.click(main, R.id.switch_btn);
        assertEquals("关闭提醒", ShadowToast.getTextOfLatestToast());
        assertFalse(PrefUtils.getBoolean(main, "remind_tally", true));
        assertEquals(new ComponentName(main, PushService.class),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void stickyRestartWithNoIntentKeepsTheSavedTime() {
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "select_hour", "07");
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "select_minute", "05");
        // A null intent, as on a sticky restart, makes the service fall back to the hour and
        // minute strings saved in prefs.
        Robolectric.buildService(PushService.class).create().get().onStartCommand(null, 0, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(untilNext(7, 5), alarm.getTriggerAtMs() - SystemClock.elapsedRealtime(), 1000);
    }

    @Test
    public void firstReminderIsTheNextPickedTimeOnTheGmt8Clock() {
        // TimeZone.setDefault is JVM-wide, so the original zone is restored in finally even when
        // an assertion fails.
        TimeZone zone = TimeZone.getDefault();
        try {
            Calendar gmt8 = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
            gmt8.setTimeInMillis(System.currentTimeMillis());
            int hour = gmt8.get(Calendar.HOUR_OF_DAY);
            // A device zone where it is still the day before (23:xx), so the date read matters too.
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 7 - hour)));
            // One time later today, one already past (tomorrow).
            int[][] times = {{(hour + 2) % 24, 30}, {(hour + 22) % 24, 0}};
            for (int[] time : times) {
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushService.class)
                        .putExtra("select_hour", time[0]).putExtra("select_minute", time[1]);
                Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);
                ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
                long wait = alarm.getTriggerAtMs() - SystemClock.elapsedRealtime();
                assertEquals(untilNext(time[0], time[1]), wait, 1000);
                assertTrue(wait > 0 && wait <= DAY);
                // Each start replaces the alarm instead of adding one.
                assertEquals(1, alarms().getScheduledAlarms().size());
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
