/*
 * Manages the daily tally reminder: an on/off switch and a reminder time, both kept in PrefUtils
 * under "remind_tally", "select_hour" and "select_minute". On open it restores the switch and
 * time, defaulting to off and 20:00. Picking a new time saves it and, if the switch is on, sends
 * it to PushService again through startRemindTally. Turning the switch off stops PushService and
 * cancels the AlarmReceiver alarm. The select_hour and select_minute fields hold the time used by
 * the picker and the service.
 */
package com.lormevik.miaocai.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import cn.qqtheme.framework.picker.TimePicker;

import com.lormevik.miaocai.R;
import com.lormevik.miaocai.model.event.ChangeNavigationIconEvent;
import com.lormevik.miaocai.receiver.AlarmReceiver;
import com.lormevik.miaocai.service.PushService;
import com.lormevik.miaocai.utils.NotifyUtils;
import com.lormevik.miaocai.utils.PrefUtils;
import com.lormevik.miaocai.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoteRemindFragment extends BaseSwipeBackFragment {

    private Button button;
    private Switch switchButton;
    private String remindTime;
    /**
     * Integer copies of the saved hour and minute strings, kept in step with remindTime so the
     * picker opens on the current time and the service gets numbers.
     */
    private int select_hour, select_minute;
    private TimePicker timePicker;

    public static NoteRemindFragment newInstance() {
        Bundle args = new Bundle();
        NoteRemindFragment fragment = new NoteRemindFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_remind;
    }

    @Override
    protected void initLayoutView() {
        EventBus.getDefault().register(this);
        button = (Button) mActivity.findViewById(R.id.noteRemind_btn);
        mToolBar = (Toolbar) mRootView.findViewById(R.id.toolbar);
        mTvTitle = (TextView) mRootView.findViewById(R.id.tvToolbarTitle);
        switchButton = (Switch) mActivity.findViewById(R.id.switch_btn);
    }

    @Override
    protected void initEventAndData() {
        initToolbarNoBg(mToolBar, true, "记账提醒", mTvTitle);

        boolean remind_tally = PrefUtils.getBoolean(mActivity, "remind_tally", false);
        // The saved state is applied before the checked-change listener is attached below, so
        // restoring it does not start the service or show a toast.
        switchButton.setChecked(remind_tally);

        String select_hours = PrefUtils.getString(mActivity, "select_hour", "20");
        String select_mins = PrefUtils.getString(mActivity, "select_minute", "00");
        // Parsing the stored strings turns the default "00" into 0. A non-numeric stored value
        // would throw NumberFormatException.
        select_hour = Integer.parseInt(select_hours);
        select_minute = Integer.parseInt(select_mins);
        remindTime = select_hours + ":" + select_mins;
        button.setText(remindTime);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0：24小时制
                TimePicker picker = new TimePicker(mActivity, 0);
                picker.setRangeStart(0, 0);
                picker.setRangeEnd(23, 59);

                picker.setTextColor(Color.parseColor("#353535"));
                picker.setLineColor(Color.parseColor("#00000000"));

                // Preselects the current reminder time so the picker opens on it rather than on
                // its own default.
                picker.setSelectedItem(select_hour, select_minute);
                picker.setTopLineVisible(false);
                picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
                    @Override
                    public void onTimePicked(String hour, String minute) {
                        String time = hour + ":" + minute;
                        // The time is compared as a string, so picking the same value (e.g.
                        // "20:00" again) skips saving and does not restart the service.
                        if (time.equals(remindTime)) {
                            return;
                        } else {
                            remindTime = time;
                            button.setText(time);
                            select_hour = Integer.parseInt(hour);
                            select_minute = Integer.parseInt(minute);
                            // Saved as the picker's strings so the next initEventAndData can
                            // rebuild both remindTime and the integer fields from them.
                            PrefUtils.putString(mActivity, "select_hour", hour);
                            PrefUtils.putString(mActivity, "select_minute", minute);
                            // With the switch off, the new time is only saved and is sent to the
                            // service the next time the switch is turned on.
                            if (switchButton.isChecked()) {
                                startRemindTally();
                            }
                        }
                    }
                });
                picker.show();
            }
        });

        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    startRemindTally();
                    PrefUtils.putBoolean(mActivity, "remind_tally", true);
                    ToastUtils.showToast("开启提醒");
                } else if (!isChecked) {
                    // Stopping the service and cancelling its alarm ends the reminder. The saved time is kept.
                    Intent intent = new Intent(mActivity, PushService.class);
                    mActivity.stopService(intent);
                    ((AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE)).cancel(
                            PendingIntent.getBroadcast(mActivity, 0, new Intent(mActivity, AlarmReceiver.class), 0));
                    PrefUtils.putBoolean(mActivity, "remind_tally", false);
                    ToastUtils.showToast("关闭提醒");
                }
            }
        });
    }


    /**
     * Passes the current select_hour and select_minute to PushService as int extras. Calling
     * startService on a running service delivers the new intent again, so this also updates an
     * active reminder.
     */
    private void startRemindTally() {
        NotifyUtils.notifySideUpdate();
        Intent intent = new Intent(mActivity, PushService.class);
        intent.putExtra("select_hour", select_hour);
        intent.putExtra("select_minute", select_minute);
        mActivity.startService(intent);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ChangeNavigationIconEvent event) {
        setHomeNavigationIcon(event.getSkinState());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NoteRemindFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NoteRemindFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initLayoutView, so the bus holds no reference to the
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
