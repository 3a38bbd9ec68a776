/*
 * Schedules the daily bookkeeping reminder. Each start takes the chosen hour and minute and passes
 * them to setAgainAlarm. That method finds the next time the clock reads that hour and minute in
 * GMT+8. It turns the gap from now into a point on the elapsed-realtime clock and sets an
 * AlarmManager alarm that repeats every 24 hours. Each time the alarm fires, it broadcasts to
 * AlarmReceiver.
 */
package com.lormevik.miaocai.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;

import com.lormevik.miaocai.receiver.AlarmReceiver;
import com.lormevik.miaocai.utils.PrefUtils;
import com.lormevik.miaocai.utils.ToastUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class PushService extends Service{
    private static final String TAG = "PushService";
    /**
     * 86,400,000 ms, which fits in an int and widens to long when passed as the repeat interval.
     */
    private static final int DAY = 24 * 60 * 60 * 1000; // 24小时

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "PushService onCreate");
    }

    /** onStartCommand()方法会在每次服务启动的时候调用 */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.i(TAG, "onStartCommand: 服务开启了");

        // With no extras, the reminder defaults to 20:00. A sticky restart brings no intent; the
        // time saved by NoteRemindFragment is used then.
        int selectMinute = intent != null ? intent.getIntExtra("select_minute",0) : Integer.parseInt(PrefUtils.getString(this, "select_minute", "00"));
        // When there is no Intent, a stored value that is not a plain integer makes parseInt throw
        // NumberFormatException, and the alarm is not set.
        int selectHour = intent != null ? intent.getIntExtra("select_hour",20) : Integer.parseInt(PrefUtils.getString(this, "select_hour", "20"));
        // Minute comes first here, matching setAgainAlarm's parameter order.
        setAgainAlarm(selectMinute,selectHour);
        flags = START_STICKY;

        return super.onStartCommand(intent, flags, startId);
    }

    /** 服务销毁时的调用 */
    @Override
    public void onDestroy() {
        Log.i(TAG,"onDestroy: 服务被销毁了");
        ToastUtils.showToast("关闭提醒");
        super.onDestroy();
    }

    /**
     * 开启AlarmManager定时任务提醒
     */
    private void setAgainAlarm(int selectMinute,int selectHour) {
        Intent alarmIntent = new Intent(this, AlarmReceiver.class);
        // Request code 0 with an identical Intent yields an equal PendingIntent on every start, so
        // AlarmManager replaces the earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);

        /** 得到系统开机时间  用东八区时间计算时间*/
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long systemTime = System.currentTimeMillis();

        Calendar calendar = Calendar.getInstance();
        // This zone is set before the time is loaded, so the date, hour and minute below are read
        // as GMT+8 wall time, whatever zone the device uses.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Only the minute and hour change, so the date stays today in GMT+8 and the seconds and
        // milliseconds are cleared next.
        calendar.set(Calendar.MINUTE, selectMinute);
        calendar.set(Calendar.HOUR_OF_DAY, selectHour);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        long selectTime = calendar.getTimeInMillis();     //calendar设置的实际时间毫秒数

        /** 如果当期时间已经大于选择时间了 就加上24个小时  同时定时提醒时间也要往返一天的时间  */
        if(systemTime > selectTime) {
            calendar.add(Calendar.DAY_OF_MONTH,1);
            selectTime = calendar.getTimeInMillis();
        }

        long time = selectTime - systemTime;          //获得时间选择时间和当前时间的时间差
        // ELAPSED_REALTIME_WAKEUP counts from boot, so the wall-clock gap is added to the current
        // elapsed time rather than used as an absolute timestamp.
        long firstTime = elapsedRealtime + time;      //获得第一次提醒的绝对时间

        // 每天的某个点提醒
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Repeats follow the elapsed clock, so changes to the wall clock or time zone do not shift
        // later reminders.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, DAY, pendingIntent);

        Log.i(TAG, "time ==== " + time + ", selectTime ===== " + selectTime + ", systemTime ==== " + systemTime + ", firstTime === " + firstTime);
        ToastUtils.showToast("开启提醒");
    }

    /**
     * 10秒后触发一次提醒
     */
    private void setAlarm() {
        Intent alarmIntent = new Intent(this, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, 10);
        AlarmManager alarmManager = (AlarmManager)this.getSystemService(ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(), pendingIntent);
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so components cannot bind to the service; it can only be started.
        return null;
    }
}
