/*
 * Posts a new event with no payload on the default EventBus, so subscribers of that event type
 * refresh the home page, side settings or history bill lists. Each call delivers one event to
 * whatever subscribers are registered at that moment.
 */
package com.lormevik.miaocai.utils;

import com.lormevik.miaocai.model.event.ModifyHistoryBillEvent;
import com.lormevik.miaocai.model.event.ModifySideSettingEvent;
import com.lormevik.miaocai.model.event.TodayTallyEvent;

import org.greenrobot.eventbus.EventBus;

/*
 * 如果列表更新 那么需要对应的发出对应的更新提示 
 */
public class NotifyUtils {

    public static void notifyHomePageUpdate(){
        TodayTallyEvent n = new TodayTallyEvent();
        EventBus.getDefault().post(n);
    }
    
    public static void notifySideUpdate(){
        ModifySideSettingEvent n = new ModifySideSettingEvent();
        EventBus.getDefault().post(n);
    }
    
    public static void notifyHistoryBillUpdate(){
        ModifyHistoryBillEvent n = new ModifyHistoryBillEvent();
        EventBus.getDefault().post(n);
    }
}
