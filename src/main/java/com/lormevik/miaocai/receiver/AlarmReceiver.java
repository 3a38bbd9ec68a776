/*
 * Turns each reminder broadcast into a system notification. onReceive passes straight to
 * setNotificationBuilder. That method builds an Intent for SplashActivity and wraps it in a
 * PendingIntent. It then sets the notification's text, sound, vibration and light, and posts it
 * through NotificationManager. The incoming Intent is never read, so every broadcast posts the
 * same notification.
 */
package com.lormevik.miaocai.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;

import com.lormevik.miaocai.R;
import com.lormevik.miaocai.activity.SplashActivity;

/**
 * description：闹钟广播接收者
 */

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * The notification id given to notify. Nothing in this class assigns it, so it keeps Java's
     * default of 0. Because the id never changes, each new reminder replaces one that is still
     * showing instead of adding another.
     */
    private int id;                                     //定时通知标识

    @Override
    public void onReceive(Context context, Intent intent) {
        setNotificationBuilder(context);
    }

    protected void setNotification(Context context) {

    }

    protected void setNotificationBuilder(Context context){
        // The Intent and this request code stay the same on every call, and the flag is 0, so
        // PendingIntent.getActivity hands back the existing token rather than making a new one.
        int requestCode = 1;                            //通知唯一标识
        int flag = 0;                                   //传递数据检索广播的标识

        Intent intent = new Intent(context, SplashActivity.class);           //设置通知跳转的页面
        intent.addCategory("android.intent.category.LAUNCHER");                       //是否将Activity设置成程序主入口
        // With CLEAR_TOP and SINGLE_TOP together, a running SplashActivity is reused and any
        // activities above it are closed, rather than a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, flag);   //设置单击后打开Activity

        // The vibration array is read as delay, on, off, on in milliseconds: wait 1 s, buzz 1 s,
        // pause 1 s, buzz 1 s.
        Notification.Builder builder = new Notification.Builder(context);
        //设置构建系统的通知栏参数设置
        builder.setSmallIcon(R.mipmap.icon)                           //设置小图标
                .setTicker("主人，该记账了，喵呜！！！")                         //状态栏弹出提示
                .setWhen(System.currentTimeMillis())                            //当前时间
                .setContentTitle("喵财记账")                                    //设置内容标题
                .setContentText("主人，该记账了，喵呜！！！")                       //设置内容文本
                .setContentIntent(pendingIntent)                                //内容点击事件
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setVibrate(new long[]{1000, 1000, 1000, 1000})
                .setLights(Color.RED, 0, 1);

        Notification notification = builder.build();

        //获取通知管理器对象  来通知用户
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With id always 0, this call replaces any earlier reminder notification that is still
        // showing.
        manager.notify(id,notification);
    }
}
