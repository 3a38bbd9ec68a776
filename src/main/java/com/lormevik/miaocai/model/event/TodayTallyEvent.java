package com.lormevik.miaocai.model.event;

/**
 * description：当日修改或删除才
 */

public class TodayTallyEvent {

}
