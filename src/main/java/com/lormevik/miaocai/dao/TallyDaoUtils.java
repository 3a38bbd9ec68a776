/*
 * Keeps a local greenDAO table of tallies in step with a remote tally service, and turns its rows
 * into home-page, monthly and yearly summaries. Edits made on the device mark rows with isCache
 * and a cacheType that says what to upload; a delete of a row that was never uploaded removes it
 * outright. findCacheTallies lists the pending rows, and updateLocalCacheTally clears them after
 * upload. Server rows arrive through OkHttp posts that carry the stored token, and
 * insertListInLocal stores them as synced. The report methods query one login's rows by a
 * time-string prefix, and every one treats first classify name "收入" as income and anything else as
 * expense.
 */
package com.lormevik.miaocai.dao;

import android.util.Log;

import cn.qqtheme.framework.util.DateUtils;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lormevik.miaocai.fragment.AccountDetailFragment;
import com.lormevik.miaocai.fragment.WriteWithSortFragment;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.global.Constants;
import com.lormevik.miaocai.model.ClassifyStatistics;
import com.lormevik.miaocai.model.HistoricalBill;
import com.lormevik.miaocai.model.HistoricalBillGroup;
import com.lormevik.miaocai.model.HomePage;
import com.lormevik.miaocai.model.MonthPieData;
import com.lormevik.miaocai.model.MonthTallyData;
import com.lormevik.miaocai.model.NewTallyList;
import com.lormevik.miaocai.model.TallyInfo;
import com.lormevik.miaocai.model.YearPieData;
import com.lormevik.miaocai.model.YearTallyData;
import com.lormevik.miaocai.utils.ColorUtil;
import com.lormevik.miaocai.utils.MyDateUtils;
import com.lormevik.miaocai.utils.NotifyUtils;
import com.lormevik.miaocai.utils.NumberUtils;
import com.lormevik.miaocai.utils.PrefUtils;
import com.lormevik.miaocai.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

/**
 * Every database step creates its own TallyDBManager instead of sharing one, so no connection or
 * query state is kept between calls.
 */
public class TallyDaoUtils {

    private static final String TAG = "TallyDaoUtils";

    /**
     * The private constructor stops other classes from creating instances; callers reach the
     * helpers statically.
     */
    private TallyDaoUtils() {}

    /**
     * 插入一条记录
     *
     * @param data 插入的数据
     */
    public static boolean insertOneInLocal(Map<String, String> data) {
        // Adds a tally created on the device as a pending entry (isCache true, cacheType 0). It
        // reads the keys "id", "paid", "first", "two", "remark" and "time". "id" and "paid" must
        // parse as numbers, or this throws. Nothing is written, and false is returned, when a row
        // with the same server tallyId already exists; id 0 (not yet on the server) is never a
        // duplicate, so each tally kept offline gets its own row.
        int id = Integer.parseInt(data.get("id"));
        // The duplicate check matches only on the server tallyId column. The local primary key is
        // never set on the new Tally, so the stored row's key is not chosen here.
        QueryBuilder<Tally> queryBuilder = new TallyDBManager()
                .getQueryBuilder();
        List<Tally> list = queryBuilder.where(TallyDao.Properties.TallyId.eq(id))
                .build().list();
        if (id == 0 || list.size() == 0) {
            Tally tally = new Tally();
            tally.setTallyId(id);
            // loginId comes from preferences and falls back to -1 when none is stored, so such a
            // row is returned only by queries for login -1.
            tally.setLoginId(PrefUtils.getInt(App.getInstance(), "loginId", -1));
            tally.setAmountPaid(Float.parseFloat(data.get("paid")));
            tally.setFirstClassifyName(data.get("first"));
            tally.setSecondClassifyName(data.get("two"));
            tally.setRemarks(data.get("remark"));
            tally.setTallyTime(data.get("time"));

            // isCache true is what makes findCacheTallies return this row for the next upload.
            tally.setIsCache(true);
            tally.setCacheType(Constants.TALLYTYPE_ADD);

            return new TallyDBManager().insertOrReplace(tally);
        } else {
            return false;
        }
    }

    /**
     * 插入若干条数据
     *
     * @param tallies 要插入的数据的集合
     */
    public static boolean insertListInLocal(List<TallyInfo> tallies) {
        // A null or empty list returns false, which is how downloadDataAndSave knows not to notify
        // the home page.
        if (tallies == null || tallies.size() == 0) {
            return false;
        }
        List<Tally> list = new ArrayList<Tally>();
        for (TallyInfo tally : tallies) {
            Tally t = new Tally();
            // The server id goes into tallyId. The local key stays unset, as it does in
            // insertOneInLocal.
            t.setTallyId(tally.getId());
            t.setLoginId(tally.getLoginId());
            t.setAmountPaid(tally.getAmountPaid());
            t.setFirstClassifyName(tally.getFirstClassifyName());
            t.setSecondClassifyName(tally.getSecondClassifyName());
            t.setRemarks(tally.getRemarks());
            t.setTallyTime(tally.getTallyTime());
            t.setAliTranNum(tally.getAliTranNum());

            // Rows that came from the server are stored as already synced (isCache false,
            // cacheType 0), so findCacheTallies never sends them back.
            t.setIsCache(false);
            t.setCacheType(0);
            t.setTallyAdd(tally.getTallyAdd());
            t.setSourcesOfSpending(tally.getSourcesOfSpending());

            list.add(t);
            // Each row is written on its own. A failed write is only logged and the loop moves on,
            // so one bad row does not stop the rest.
            if (!new TallyDBManager().insertOrReplace(t)) {
                Log.i(TAG, "insertListInLocal: 有一条账单已存在,未添加");
            }
        }
        // The result is true for any non-empty list, even when every single write failed.
        return true;

    }

    /**
     * 将所有的账单按月分组
     */
    public static Map<HistoricalBillGroup, List<Tally>> formatAllTalliesByMonth(List<Tally> allTallies) {

        // A LinkedHashMap keeps the groups in the order their months first appear in the input, so
        // the result is ordered only if the input was.
        Map<HistoricalBillGroup, List<Tally>> allGroups = new LinkedHashMap<>();//最终存放格式化后的集合
        List<Tally> tallies = new ArrayList<>();//每个月的账单列表集合
        HistoricalBillGroup group = new HistoricalBillGroup();//每个月的分组实体类

        float monthIncome = 0;//存放每个月的总收入
        float monthPay = 0;//存放每个月总支出
        boolean matched = false;//是否匹配数据,如果匹配了数据,不添加集合

        // Null or empty input gives an empty map. The method relies on tallies of one month
        // sitting next to each other, because it compares only neighbours. It also empties the
        // list it is given, so callers must not reuse it.
        if (allTallies != null && allTallies.size() > 0) {
            //先将账单以月为单位进行分组
            for (int i = 0; i < allTallies.size(); i++) {
                // i is always 0 here, because every branch removes the head and steps i back
                // before the loop increments it. The code therefore always works on the first
                // remaining tally.
                Tally tally = allTallies.get(i);
                // tallyTime must have at least six characters. The first six form the group key,
                // for example "201611" from a time beginning "20161105".
                String month = tally.getTallyTime().substring(0, 6);//年月
                //首先判断数据的长度,如果长度为1
                if (allTallies.size() == 1) {
                    //判断是否有匹配的数据
                    if (matched) {
                        //填充数据
                        tallies.add(tally);
                        //增加总收支数据
                        if ("收入".equals(tally.getFirstClassifyName())) {
                            monthIncome += tally.getAmountPaid();
                        } else {
                            monthPay += tally.getAmountPaid();
                        }
                        //构造实体类
                        allTallies.remove(i);
                        group.setMonth(month);
                        group.setMonthIncome(monthIncome);
                        group.setMonthPay(monthPay);
                        allGroups.put(group, tallies);
                    } else {
                        // With matched false, nothing has been added to this group yet, so the
                        // totals are still 0 and assigning gives the same result as adding.
                        tallies.add(tally);
                        if ("收入".equals(tally.getFirstClassifyName())) {
                            monthIncome = tally.getAmountPaid();
                        } else {
                            monthPay = tally.getAmountPaid();
                        }
                        allTallies.remove(i);
                        group.setMonth(month);
                        group.setMonthIncome(monthIncome);
                        group.setMonthPay(monthPay);
                        allGroups.put(group, tallies);
                    }
                } else {
                    //判断下一条数据的年月是否和当前一条相同
                    if (allTallies.get(i + 1).getTallyTime().startsWith(month)) {
                        //将当前这条数据添加到集合
                        tallies.add(tally);
                        if ("收入".equals(tally.getFirstClassifyName())) {
                            monthIncome += tally.getAmountPaid();
                        } else {
                            monthPay += tally.getAmountPaid();
                        }
                        //将其从总数据集合中删除
                        allTallies.remove(i);
                        // Stepping back after the removal keeps the next element from being
                        // skipped once indices shift down.
                        i = i - 1;//防止删除后集合长度改变忘记后面的数据
                        matched = true;
                    } else {
                        //将当前这条数据添加到集合
                        tallies.add(tally);
                        if ("收入".equals(tally.getFirstClassifyName())) {
                            monthIncome += tally.getAmountPaid();
                        } else {
                            monthPay += tally.getAmountPaid();
                        }
                        //将其从总数据集合中删除
                        allTallies.remove(i);
                        // The next tally belongs to another month, so the open group is stored
                        // now. Example: times 20161105, 20161101 and 20161020 give "201611" with
                        // two tallies, then "201610" with one.
                        group.setMonth(month);
                        group.setMonthIncome(monthIncome);
                        group.setMonthPay(monthPay);
                        allGroups.put(group, tallies);

                        //重置所有临时属性
                        i = i - 1;//防止删除后集合长度改变忘记后面的数据
                        // New objects are created so the group and list already placed in the map
                        // are not changed by the next month's totals.
                        group = new HistoricalBillGroup();
                        tallies = new ArrayList<Tally>();
                        monthIncome = 0;
                        monthPay = 0;
                        matched = false;
                    }
                }
            }
        }

        return allGroups;
    }

    /**
     * 查询所有缓存的账单数据
     *
     * @param loginId 当前登录用户的id
     */
    public static List<Tally> findCacheTallies(int loginId) {
        // This returns every pending row for the login, including rows marked for deletion. That
        // set is what updateLocalCacheTally later settles.
        QueryBuilder<Tally> qb = new TallyDBManager().getQueryBuilder();
        List<Tally> tallies = qb.where(qb.and(TallyDao.Properties.IsCache.eq(true), TallyDao.Properties.LoginId.eq(loginId))).build().list();
        return tallies;
    }

    /**
     * 更新一条账单
     *
     * @param map 要更新的数据集合
     */
    public static boolean updateOneInLocal(Map<String, String> map) {
        // "id" is the server id as a string, and "0" means the tally exists only locally. In that
        // case "localDBId" finds the row by its local primary key instead.
        String tallyId = map.get("id");
        String localDBId = map.get("localDBId");
        // A map without an "id" key throws a NullPointerException here.
        if (!tallyId.equals("0")) {
            List<Tally> tallies = new TallyDBManager().getQueryBuilder().where(TallyDao.Properties.TallyId.eq(tallyId)).build().list();
            // Exactly one matching row is required. Zero or several matches show a toast and
            // return false without writing anything.
            if (tallies.size() == 1) {
                Tally tally = tallies.get(0);
                // All editable fields are overwritten, and loginId is taken again from preferences
                // rather than kept from the stored row.
                tally.setTallyId(Integer.parseInt(map.get("id")));
                tally.setLoginId(PrefUtils.getInt(App.getInstance(), "loginId", -1));
                tally.setAmountPaid(Float.parseFloat(map.get("paid")));
                tally.setFirstClassifyName(map.get("first"));
                tally.setSecondClassifyName(map.get("two"));
                tally.setRemarks(map.get("remark"));
                tally.setTallyTime(map.get("time"));

                tally.setIsCache(true);
                // MODIFY tells the later upload to send this row as an update of an existing
                // server tally.
                tally.setCacheType(Constants.TALLYTYPE_MODIFY);

                return new TallyDBManager().update(tally);
            } else {
                ToastUtils.showToast("数据库有误,");
                return false;
            }
        } else {
            // A local-only tally is found by its local primary key, because its tallyId is 0 and
            // could match many rows.
            List<Tally> tallies = new TallyDBManager().getQueryBuilder().where(TallyDao.Properties.Id.eq(localDBId)).build().list();
            if (tallies.size() == 1) {
                Tally tally = tallies.get(0);

                tally.setAmountPaid(Float.parseFloat(map.get("paid")));
                tally.setFirstClassifyName(map.get("first"));
                tally.setSecondClassifyName(map.get("two"));
                tally.setRemarks(map.get("remark"));
                tally.setTallyTime(map.get("time"));

                // The row keeps cacheType ADD because the server has never seen it, so after an
                // edit it is still uploaded as a new tally.
                tally.setIsCache(true);
                tally.setCacheType(Constants.TALLYTYPE_ADD);

                return new TallyDBManager().update(tally);
            }

        }
        // Reached only when no row has the given localDBId. Unlike the server-id branch, no toast
        // is shown.
        return false;
    }

    /**
     * 根据时间降序查询所有的账单
     *
     * @return tallies
     */
    public static List<Tally> queryAllOrderByTimeDesc(int loginId) {
        QueryBuilder<Tally> qb = new TallyDBManager().getQueryBuilder();
        Log.i(TAG, "queryAllOrderByTimeDesc: loginId:" + loginId);
        // Rows whose cacheType is "2" are left out. Ordering is by the tallyTime string, so it is
        // chronological only while the times have a fixed-width format.
        List<Tally> tallies = qb.where(qb.and(TallyDao.Properties.LoginId.eq(loginId), TallyDao.Properties.CacheType.notEq("2")))
                .orderDesc(TallyDao.Properties.TallyTime).build().list();
        return tallies;
    }

    /**
     * 根据时间降序查询所有的账单
     *
     * @return tallies
     */
    public static List<Tally> queryAllOrderByTimeDesc(int loginId, String date) {
        QueryBuilder<Tally> qb = new TallyDBManager().getQueryBuilder();
        Log.i(TAG, "queryAllOrderByTimeDesc: loginId:" + loginId + "date: " + date);
        // like(date + "%") is a prefix match: "201611" selects one month and "2016" a whole year.
        List<Tally> tallies = qb.where(qb.and(TallyDao.Properties.LoginId.eq(loginId), TallyDao.Properties.TallyTime.like(date + "%"), TallyDao.Properties.CacheType.notEq("2")))
                .orderDesc(TallyDao.Properties.TallyTime).build().list();
        Log.i(TAG, "queryAllOrderByTimeDesc: list:" + tallies.toString());
        return tallies;
    }

    /**
     * 根据时间升序查询所有的账单
     *
     * @return tallies
     */
    public static List<Tally> queryAllOrderByTimeAsc(int loginId) {
        QueryBuilder<Tally> qb = new TallyDBManager().getQueryBuilder();
        Log.i(TAG, "queryAllOrderByTimeDesc: loginId:" + loginId);
        // Same filter as the descending form, in ascending time order, which the monthly and
        // yearly breakdowns depend on.
        List<Tally> tallies = qb.where(qb.and(TallyDao.Properties.LoginId.eq(loginId), TallyDao.Properties.CacheType.notEq("2")))
                .orderAsc(TallyDao.Properties.TallyTime).build().list();
        return tallies;
    }

    /**
     * 根据时间升序查询所有的账单
     *
     * @return tallies
     */
    public static List<Tally> queryAllOrderByTimeAsc(int loginId, String date) {
        QueryBuilder<Tally> qb = new TallyDBManager().getQueryBuilder();
        Log.i(TAG, "queryAllOrderByTimeDesc: loginId:" + loginId);
        // Same prefix match as the descending overload, oldest first.
        List<Tally> tallies = qb.where(qb.and(TallyDao.Properties.LoginId.eq(loginId), TallyDao.Properties.TallyTime.like(date + "%"), TallyDao.Properties.CacheType.notEq("2")))
                .orderAsc(TallyDao.Properties.TallyTime).build().list();
        return tallies;
    }

    /**
     * 从数据库中获取首页需要的数据
     */
    public static HomePage obtainHomePageData(int loginId) {
        // The whole value from getArgTime is used as today's prefix, and its first six characters
        // as the month prefix.
        String day = MyDateUtils.getArgTime(new Date());
        String month = day.substring(0, 6);

        //从数据库中拿到当月的账单
        List<Tally> allTallies = TallyDaoUtils.queryAllOrderByTimeDesc(loginId, month);
        // No tallies this month gives null rather than an empty page, so callers must check for
        // null.
        if (allTallies == null || allTallies.size() <= 0) {
            return null;
        }
        //初始化首页实体类
        HomePage page = new HomePage();

        float monthPay = 0;
        float monthIncome = 0;
        float todayPay = 0;
        float todayIncome = 0;

        // The budget is stored as a string preference with default "3000.00". A value that is not
        // numeric throws NumberFormatException.
        float budget = Float.valueOf(PrefUtils.getString(App.getInstance(), "budget", "3000.00"));

        //遍历所有账单集合,获取当天,当月的收支总数
        List<Tally> tallies = new ArrayList<Tally>();//存放最近5条账单
        for (int i = 0; i < allTallies.size(); i++) {
            Tally tally = allTallies.get(i);
            String time = tally.getTallyTime();

            //先判断月份
            if (time.startsWith(month)) {
                if ("收入".equals(tally.getFirstClassifyName())) {
                    monthIncome += tally.getAmountPaid();
                } else {
                    monthPay += tally.getAmountPaid();
                }

                //再判断日期
                if (time.startsWith(day)) {
                    if ("收入".equals(tally.getFirstClassifyName())) {
                        todayIncome += tally.getAmountPaid();
                    } else {
                        todayPay += tally.getAmountPaid();
                    }

                    //将最近5条添加到集合中
                    if (tallies.size() < 5) {
                        tallies.add(tally);
                    }
                }
            }
        }
        // Totals are shown as magnitudes through formatNumAbs, whatever sign they are stored with.
        page.setExpenditure(NumberUtils.formatNumAbs(monthPay));
        page.setBudget(budget);
        page.setIncome(NumberUtils.formatNumAbs(monthIncome));
        // The remaining budget uses the signed monthPay without abs. For example, budget 3000 and
        // expenses stored as -450 in total give 2550, so it goes down only when expenses are
        // stored as negative amounts.
        page.setRemainBudget(budget + monthPay);
        page.setTodayExpenditure(NumberUtils.formatNumAbs(todayPay));
        page.setTodayIncome(NumberUtils.formatNumAbs(todayIncome));
        page.setTallyList(tallies);

        Log.i(TAG, "obtainHomePageData: 从数据库获取了首页数据");
        return page;
    }

    /**
     * 删除某条账单
     *
     * @param tallyId 账单在服务器端的id,为0表示仅在本地创建
     * @param id      账单在本地数据库中的id
     */
    public static boolean deleteOneTallyOnLocal(int tallyId, long id) {
        // A nonzero tallyId means the server holds the tally. The row is kept and marked, so the
        // deletion can be uploaded later.
        if (tallyId != 0) {
            //服务器上已有该账单,只标记为删除缓存
            List<Tally> list = new TallyDBManager().getQueryBuilder().where(TallyDao.Properties.TallyId.eq(tallyId)).build().list();
            Log.i(TAG, "deleteOneTallyOnLocal: 删除操作查出来:" + list.size() + "条数据");
            // Exactly one row with this tallyId is required; anything else is logged and returns
            // false.
            if (list.size() == 1) {
                Tally tally = list.get(0);
                tally.setCacheType(Constants.TALLYTYPE_DELETE);
                tally.setIsCache(true);

                boolean b = new TallyDBManager().update(tally);
                Log.i(TAG, "deleteOneTallyOnLocal: 删除数据操作成功:" + b);
                return b;
            } else {
                Log.i(TAG, "deleteOneTallyOnLocal: 数据库出错");
                return false;
            }


        } else {
            // A tally created only locally has nothing to upload, so its row is removed at once by
            // local key.
            boolean b = new TallyDBManager().deleteByKey(id);
            Log.i(TAG, "deleteOneTallyOnLocal: 本地创建的数据,直接从本地删除");
            return b;
        }
    }

    /**
     * 下载数据并保存在本地数据库中
     */
    public void downloadDataAndSave() {
        // The post carries the stored token, or an empty string if none is stored. The result is
        // handled later in the callback, not when this method returns.
        OkHttpUtils.post()
                .url("https://tally.example/youcai/tally/findTallyList.htm")
                .addParams("token", PrefUtils.getString(App.getInstance(), "token", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request is only printed. Nothing is retried and the user is not
                        // told.
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i(TAG, "onResponse: 历史账单数据::" + response);

                        //解析获取的数据
                        Gson gson = new GsonBuilder().create();
                        // The whole response is read as a HistoricalBill; its month list is only
                        // logged.
                        HistoricalBill bill = gson.fromJson(response, HistoricalBill.class);
                        Log.i(TAG, "onResponse: MonthList::" + bill.getMonthList());
                        String code = bill.getCode();
                        // Only code "200" stores data. Codes "1", "3" and "4" show toasts, and any
                        // other code is silently ignored.
                        if ("200".equals(code)) {
                            List<TallyInfo> tallies = bill.getTallyList();
                            if (tallies != null) {
                                // The home page is notified only when insertListInLocal returns
                                // true, that is, when the server list is non-empty.
                                if (TallyDaoUtils.insertListInLocal(tallies)) {
                                    //数据添加成功,通知更新主页
                                    NotifyUtils.notifyHomePageUpdate();
                                }
                            }

                        } else if ("1".equals(code)) {
                            ToastUtils.showToast("登录已失效,请重新登录");
                        } else if ("4".equals(code)) {
                            ToastUtils.showToast("网络异常,请稍后重试");
                        } else if ("3".equals(code)) {
                            ToastUtils.showToast("查询记账记录出错");
                        }
                    }
                });
    }

    /**
     * 请求新增数据并保存
     * 获取最后一条账单的id,从服务器获取比这个id大的所有数据
     */
    public static void requestNewDataAndSave(int loginId) {
        //查询本地数据库中最后一条数据
        List<Tally> lists = new TallyDBManager().getQueryBuilder().where(TallyDao.Properties.LoginId.eq(loginId)).orderDesc(TallyDao.Properties.TallyId).build().list();
        // The highest tallyId stored for this login is sent as "id". Pending and deleted rows
        // count too, and 0 is sent when the login has no rows.
        int id = 0;
        if (lists.size() > 0) {
            id = lists.get(0).getTallyId();
        }
        String token = PrefUtils.getString(App.getInstance(), "token", "");
        //发送请求
        OkHttpUtils.post().url("https://tally.example/youcai/tally/findNewestTallyList.htm").addParams("token", token).addParams("id", id + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i(TAG, "onResponse: 新账单的接口获取的数据:" + response);
                        Gson gson = new GsonBuilder().create();
                        NewTallyList result = gson.fromJson(response, NewTallyList.class);
                        List<TallyInfo> tallies = result.getTallyList();
                        // A null or empty list saves nothing and sends neither notification.
                        // Otherwise both the history and home screens are told to refresh.
                        if (tallies != null && tallies.size() > 0) {
                            //数据保存在本地
                            TallyDaoUtils.insertListInLocal(tallies);
                            NotifyUtils.notifyHistoryBillUpdate();
                            NotifyUtils.notifyHomePageUpdate();
                        }
                    }
                });
    }

    public static void requestNewDataAndSaveSkipHome(final AccountDetailFragment fragment, final SweetAlertDialog pDialog, final Map<String, String> params, int loginId) {
        //查询本地数据库中最后一条数据
        List<Tally> lists = new TallyDBManager().getQueryBuilder().where(TallyDao.Properties.LoginId.eq(loginId)).orderDesc(TallyDao.Properties.Id).build().list();
        Log.i(TAG, "requestNewDataAndSaveSkipHome: 请求新数据时查询出来的集合:" + lists.size());
        int id = 0;
        if (lists.size() > 0) {
            id = lists.get(0).getTallyId();
        }
        String token = PrefUtils.getString(App.getInstance(), "token", "");
        //发送请求
        OkHttpUtils.post().url("https://tally.example/youcai/tally/findNewestTallyList.htm").addParams("token", token).addParams("id", id + "")
                .build()
                .execute(new StringCallback() {
                    // When the request fails, the tally described by params is saved locally as a
                    // pending change. The dialog still reports success.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        // params must hold a "type" entry plus the fields that insertOneInLocal or
                        // updateOneInLocal read.
                        TallyDaoUtils.saveTallyInLocalAndTag(params);
                        pDialog.setTitleText("保存成功")
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        // After 1400 ms on App.mainHandler, the fragment goes to the home page and
                        // the dialog closes; both outcomes end this way.
                        App.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fragment.startHomePageAndUpdate();
                                pDialog.dismiss();
                            }
                        }, 1400);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i(TAG, "onResponse: 新账单的接口获取的数据:" + response);
                        Gson gson = new GsonBuilder().create();
                        NewTallyList result = gson.fromJson(response, NewTallyList.class);
                        List<TallyInfo> tallies = result.getTallyList();
                        // On a response, params are not written locally; only the server's new
                        // tallies are stored. No notification is sent here, because the fragment
                        // refreshes the home page itself.
                        if (tallies != null && tallies.size() > 0) {
                            //数据保存在本地
                            TallyDaoUtils.insertListInLocal(tallies);
                        }
                        pDialog.setTitleText("保存成功")
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        App.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fragment.startHomePageAndUpdate();
                                pDialog.dismiss();
                            }
                        }, 1400);
                    }
                });
    }

    public static void requestNewDataAndSaveSkipHome(final WriteWithSortFragment fragment, final SweetAlertDialog pDialog, final Map<String, String> params, int loginId) {
        //查询本地数据库中最后一条数据
        QueryBuilder<Tally> qb = new TallyDBManager().getQueryBuilder();
        // This overload orders by tallyId and skips rows whose cacheType is "2", unlike the
        // AccountDetailFragment overload, which orders by local key.
        List<Tally> lists = qb.where(qb.and(TallyDao.Properties.LoginId.eq(loginId),
                TallyDao.Properties.CacheType.notEq("2"))).orderDesc(TallyDao.Properties.TallyId).build().list();
        Log.i(TAG, "requestNewDataAndSaveSkipHome: 请求新数据时查询出来的集合:" + lists.size());
        int id = 0;
        if (lists.size() > 0) {
            id = lists.get(0).getTallyId();
        }
        String token = PrefUtils.getString(App.getInstance(), "token", "");
        //发送请求
        OkHttpUtils.post().url("https://tally.example/youcai/tally/findNewestTallyList.htm").addParams("token", token).addParams("id", id + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        // The fallback on failure and the delayed return to the home page are the
                        // same as in the other overload.
                        TallyDaoUtils.saveTallyInLocalAndTag(params);
                        pDialog.setTitleText("保存成功")
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        App.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fragment.startHomePageAndUpdate();
                                pDialog.dismiss();
                            }
                        }, 1400);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i(TAG, "onResponse: 新账单的接口获取的数据:" + response);
                        Gson gson = new GsonBuilder().create();
                        NewTallyList result = gson.fromJson(response, NewTallyList.class);
                        List<TallyInfo> tallies = result.getTallyList();
                        if (tallies != null && tallies.size() > 0) {
                            //数据保存在本地
                            TallyDaoUtils.insertListInLocal(tallies);
                        }
                        pDialog.setTitleText("保存成功")
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        App.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fragment.startHomePageAndUpdate();
                                pDialog.dismiss();
                            }
                        }, 1400);
                    }
                });
    }

    /**
     * 更新本地缓存的账单数据
     */
    public static void updateLocalCacheTally(List<Tally> tallies) {

        // Clears local sync state after upload. Soft-deleted rows (cacheType 2) are removed for
        // good, and so are new rows (tallyId 0): the next fetch stores the server's copy with its
        // id. All other rows are marked synced, and their cacheType is left unchanged.
        for (Tally tally : tallies) {
            // The tallies must be row objects loaded from this table, because removal uses their
            // local key and update writes the object back.
            if (tally.getCacheType() == Constants.TALLYTYPE_DELETE || tally.getTallyId() == 0) {
                //如果是删除的缓存账单或新增的账单,则直接从本地删除
                new TallyDBManager().deleteByKey(tally.getId());
                Log.i(TAG, "updateLocalCacheTally: 缓存直接从本地删除");
            } else {
                tally.setIsCache(false);
                new TallyDBManager().update(tally);
            }
        }
    }

    /**
     * 将账单数据保存至本地数据库中
     *
     * @param data 要保存的账单数据
     */
    private static void saveTallyInLocalAndTag(Map<String, String> data) {
        // "type" must parse as an int. ADD inserts and MODIFY updates; any other type, such as a
        // delete, writes nothing.
        int type = Integer.parseInt(data.get("type"));
        if (type == Constants.TALLYTYPE_ADD) {
            //本地数据库新增
            Log.i(TAG, "saveTallyInLocalAndTag: 本地数据库新增::" + insertOneInLocal(data));
        } else if (type == Constants.TALLYTYPE_MODIFY) {
            Log.i(TAG, "saveTallyInLocalAndTag: 本地数据库修改::" + updateOneInLocal(data));
        }
    }

    /**
     * 分析并生成月账单数据
     *
     * @param date "201611"
     */
    public static MonthTallyData queryMonthTallyData(int loginId, String date) {
        // date must start with yyyyMM. The year and month are split out to count the days and to
        // build each day's prefix.
        String year = date.substring(0, 4);
        String month = date.substring(4, 6);
        String day = year + month;

        //计算一个月有多少天
        int days = DateUtils.calculateDaysInMonth(Integer.parseInt(year), Integer.parseInt(month));

        //从数据库中获取所有账单
        List<Tally> allTallies = queryAllOrderByTimeAsc(loginId, day/*年月*/);

        int flag = 0;//用于标记是否向中间集合添加了数据
        float dayIncome = 0;//此次循环的各天收入的总和
        float dayPay = 0;//此次循环的各天支出的总和
        float monthPay = 0;//当月支出的总和
        float monthIncome = 0;//当月收入的总和
        ArrayList<Float> dayPaySums = new ArrayList<>();//该月每天支出的总和的集合
        ArrayList<Float> dayIncomeSums = new ArrayList<>();//该月每天收入的总和的集合
        ArrayList<Tally> dayPayTallies = new ArrayList<>();//预计每天支出账单列表集合
        ArrayList<Tally> dayIncomeTallies = new ArrayList<>();//预计每天收入账单列表集合

        //双重循环用于筛选出每天的账单
        for (int i = 1; i <= days; i++) {
            day = year + month + DateUtils.fillZero(i);//年月日
            //判断是否有账单数据
            if (allTallies != null && allTallies.size() > 0) {
                dayIncome = 0;//每次使用完后都清0,重新统计下一天的数据
                dayPay = 0;
                Float paid;
                for (int j = 0; j < allTallies.size(); j++) {
                    Tally tally = allTallies.get(j);
                    String time = tally.getTallyTime();//获取到账单时间
                    paid = tally.getAmountPaid();//获取总账单额
                    String firstClassifyName = tally.getFirstClassifyName();//获取账单的一级分类名称
                    if (firstClassifyName.equals("收入")) {
                        //如果账单是收入账单
                        //判断是否时当天的账单
                        if (time.startsWith(day)) {
                            //是当天的账单,则添加到收入的总和中,并添加到月收入的总和中
                            dayIncome += paid;
                            monthIncome += paid;
                            flag = 1;
                        }
                        //如果在这次循环中有匹配到数据
                        if (flag != 0) {
                            //则把账单添加到全账账单集合中,
                            if (time.startsWith(date)) {
                                dayIncomeTallies.add(tally);
                            }
                            //并把该条数据从总的数据集合中删除
                            allTallies.remove(j);
                            // Stepping back after the removal keeps the tally that moved into slot
                            // j from being skipped.
                            j = j - 1;
                            flag = 0;
                        }

                    } else {
                        //如果账单是支出账单
                        //判断是否是当天的账单
                        if (time.startsWith(day)) {
                            //是当天的账单,则添加到支出的总和中,并添加到月支出总和中
                            dayPay += paid;
                            monthPay += paid;
                            flag = 1;
                        }
                        //如果在这此循环中有匹配到数据
                        if (flag != 0) {
                            //则删除这条数据
                            allTallies.remove(j);
                            j = j - 1;
                            //同时添加到支出账单集合中
                            if (time.startsWith(date)) {
                                dayPayTallies.add(tally);
                            }
                            flag = 0;
                        }
                    }
                }
                //添加这一天收入支出的总和到集合
                dayPaySums.add(Math.abs(dayPay));
                dayIncomeSums.add(Math.abs(dayIncome));
            } else {
                //添加0到集合
                dayPaySums.add(0f);
                dayIncomeSums.add(0f);
            }
        }

        MonthTallyData data = new MonthTallyData();
        data.setDate(date);
        data.setMonthPaySum(monthPay);
        data.setMonthIncomeSum(monthIncome);
        data.setDayPaySums(dayPaySums);
        data.setDayIncomeSums(dayIncomeSums);
        data.setDayPayTallies(dayPayTallies);
        data.setDayIncomeTallies(dayIncomeTallies);

        return data;
    }

    /**
     * 分析并生成月账单分类饼统计数据
     *
     * @param date "201611"
     */
    public static MonthPieData analyseMonthClassify(int loginId, String date) {
        //从数据库中获取所有账单
        List<Tally> allTallies = queryAllOrderByTimeAsc(loginId, date.substring(0, 6));

        String[] payNames = Constants.payClassifyNames;
        String[] incomNames = Constants.incomeClassifyNames;

        ArrayList<ClassifyStatistics> payClassifySums = new ArrayList<>();//分类后支出
        ArrayList<ClassifyStatistics> incomeClassifySums = new ArrayList<>();//分类后收入

        float monthPay = 0;
        float monthIncome = 0;

        //初始化各个总额集合
        for (String payName : payNames) {
            ClassifyStatistics statistics = new ClassifyStatistics(payName, 0.0f, ColorUtil.getColorByClassifyName(payName));
            payClassifySums.add(statistics);
        }
        for (String incomName : incomNames) {
            ClassifyStatistics statistics = new ClassifyStatistics(incomName, 0.0f, ColorUtil.getColorByClassifyName(incomName));
            incomeClassifySums.add(statistics);
        }

        //如果当月数据不为空
        if (allTallies != null && allTallies.size() > 0) {
            for (int j = 0; j < allTallies.size(); j++) {
                Tally tally = allTallies.get(j);
                String first = tally.getFirstClassifyName();//一级分类名
                String two = tally.getSecondClassifyName();//获取二级分类名
                Float paid = tally.getAmountPaid();//总账单额
                // Income is matched to a category by second classify name, and expense by first
                // classify name. A name missing from Constants adds to the total but to no
                // category.
                if (first.equals("收入")) {
                    //如果账单是收入账单
                    //将收入账单的总和加到月收入的总和
                    monthIncome += paid;
                    //再将其添加到具体的分类中
                    for (int i = 0; i < incomeClassifySums.size(); i++) {
                        ClassifyStatistics statistics = incomeClassifySums.get(i);
                        String classifyName = statistics.getClassifyName();
                        float sum = statistics.getSum();
                        //判断二级分类名是否相等
                        if (two.equals(classifyName)) {
                            //相等,将其添加到集合中
                            statistics.setSum(sum + paid);
                            incomeClassifySums.set(i, statistics);
                        }
                    }
                } else {
                    //如果是支出账单
                    //将支出账单的总和添加到月支出的总和
                    monthPay += Math.abs(paid);
                    //再将其添加入具体的分类中
                    for (int i = 0; i < payClassifySums.size(); i++) {
                        ClassifyStatistics statistics = payClassifySums.get(i);
                        String classifyName = statistics.getClassifyName();
                        float sum = statistics.getSum();
                        if (first.equals(classifyName)) {
                            statistics.setSum(sum + Math.abs(paid));
                            payClassifySums.set(i, statistics);
                        }
                    }
                }
            }
        }

        //将s1中的元素按总额从大到小排序
        Comparator comparator = new Comparator<ClassifyStatistics>() {
            @Override
            public int compare(ClassifyStatistics lhs, ClassifyStatistics rhs) {
                return Float.compare(rhs.getSum(), lhs.getSum());
            }
        };
        Collections.sort(payClassifySums, comparator);
        //将s2中的元素按总额从大到小排序
        Collections.sort(incomeClassifySums, comparator);

        //将最后的两个分类移除
        payClassifySums.remove(payClassifySums.size() - 1);
        payClassifySums.remove(payClassifySums.size() - 1);

        MonthPieData pieData = new MonthPieData();
        pieData.setDate(date);
        pieData.setMonthIncomeSum(monthIncome);
        pieData.setMonthPaySum(monthPay);
        pieData.setIncomeClassifySums(incomeClassifySums);
        pieData.setPayClassifySums(payClassifySums);

        return pieData;
    }

    /**
     * 分析并生成年账单分类饼统计数据
     *
     * @param date "2017"
     */
    public static YearPieData analyseYearClassify(int loginId, String date) {
        // A longer argument is cut to its year, so "201703" gives the statistics for all of 2017.
        if (date.length() > 4) {
            date = date.substring(0, 4);
        }
        //从数据库中获取所有账单
        List<Tally> allTallies = queryAllOrderByTimeAsc(loginId, date);

        String[] payNames = Constants.payClassifyNames;
        String[] incomNames = Constants.incomeClassifyNames;

        ArrayList<ClassifyStatistics> payClassifySums = new ArrayList<>();//分类后支出
        ArrayList<ClassifyStatistics> incomeClassifySums = new ArrayList<>();//分类后收入

        float yearPay = 0;
        float yearIncome = 0;

        //初始化各个总额集合
        for (String payName : payNames) {
            ClassifyStatistics statistics = new ClassifyStatistics(payName, 0.0f, ColorUtil.getColorByClassifyName(payName));
            payClassifySums.add(statistics);
        }
        for (String incomName : incomNames) {
            ClassifyStatistics statistics = new ClassifyStatistics(incomName, 0.0f, ColorUtil.getColorByClassifyName(incomName));
            incomeClassifySums.add(statistics);
        }

        //如果当年的数据不为空
        if (allTallies != null && allTallies.size() > 0) {
            for (int j = 0; j < allTallies.size(); j++) {
                Tally tally = allTallies.get(j);
                String first = tally.getFirstClassifyName();//一级分类名
                String two = tally.getSecondClassifyName();//获取二级分类名
                Float paid = tally.getAmountPaid();//总账单额
                if (first.equals("收入")) {
                    //如果账单是收入账单
                    //将收入账单的总和加到年收入的总和
                    yearIncome += paid;
                    //再将其添加到具体的分类中
                    for (int i = 0; i < incomeClassifySums.size(); i++) {
                        ClassifyStatistics statistics = incomeClassifySums.get(i);
                        String classifyName = statistics.getClassifyName();
                        float sum = statistics.getSum();
                        //判断二级分类名是否相等
                        if (two.equals(classifyName)) {
                            //相等,将其添加到集合中
                            statistics.setSum(sum + paid);
                            incomeClassifySums.set(i, statistics);
                        }
                    }
                } else {
                    //如果是支出账单
                    //将支出账单的总和添加到年支出的总和
                    yearPay += Math.abs(paid);
                    //再将其添加入具体的分类中
                    for (int i = 0; i < payClassifySums.size(); i++) {
                        ClassifyStatistics statistics = payClassifySums.get(i);
                        String classifyName = statistics.getClassifyName();
                        float sum = statistics.getSum();
                        if (first.equals(classifyName)) {
                            statistics.setSum(sum + Math.abs(paid));
                            payClassifySums.set(i, statistics);
                        }
                    }
                }
            }
        }

        //将s1中的元素按总额从大到小排序
        Comparator comparator = new Comparator<ClassifyStatistics>() {
            @Override
            public int compare(ClassifyStatistics lhs, ClassifyStatistics rhs) {
                return Float.compare(rhs.getSum(), lhs.getSum());
            }
        };
        Collections.sort(payClassifySums, comparator);
        //将s2中的元素按总额从大到小排序
        Collections.sort(incomeClassifySums, comparator);

        //将最后的两个分类移除
        payClassifySums.remove(payClassifySums.size() - 1);
        payClassifySums.remove(payClassifySums.size() - 1);

        YearPieData pieData = new YearPieData();
        pieData.setDate(date);
        pieData.setYearIncomeSum(yearIncome);
        pieData.setYearPaySum(yearPay);
        pieData.setIncomeClassifySums(incomeClassifySums);
        pieData.setPayClassifySums(payClassifySums);

        Log.i(TAG, "analyseMonthClassify: yearPieData:" + pieData.toString());

        return pieData;
    }

    /**
     * 分析并生成年账单数据
     *
     * @param argTime 时间,如"2017"
     * @return YearTallyData
     */
    public static YearTallyData queryYearTallyData(int loginId, String argTime) {
        //从数据库中获取所有账单
        List<Tally> allTallies = queryAllOrderByTimeAsc(loginId, argTime);

        int flag = 0;//用于标记是否向中间集合添加了数据
        float monthIncome = 0;//此次循环的每月收入的总和
        float monthPay = 0;//此次循环的每月支出的总和
        float yearPay = 0;//该年支出的总和
        float yearIncome = 0;//该年收入的总和
        ArrayList<Float> monthPaySums = new ArrayList<>();//该年每月支出的总和的集合
        ArrayList<Float> monthIncomeSums = new ArrayList<>();//该年每月收入的总和的集合
        ArrayList<ArrayList<Float>> monthPayAndIncomeSums = new ArrayList<>();//两个集合组合在一起
        ArrayList<Tally> yearTallies = new ArrayList<>();//预计每年账单列表集合

        //双重循环用于筛选出每月的账单
        for (int i = 1; i <= 12; i++) {
            String month = argTime + DateUtils.fillZero(i);//年月
            //判断是否有账单数据
            if (allTallies != null && allTallies.size() > 0) {
                monthIncome = 0;//每次使用完后都清0,重新统计下一月的数据
                monthPay = 0;
                Float paid;
                for (int j = 0; j < allTallies.size(); j++) {
                    Tally tally = allTallies.get(j);
                    String time = tally.getTallyTime();//获取到账单时间
                    paid = tally.getAmountPaid();//获取总账单额
                    String firstClassifyName = tally.getFirstClassifyName();//获取账单的一级分类名称
                    if (firstClassifyName.equals("收入")) {
                        //如果账单是收入账单
                        //判断是否时该月的账单
                        if (time.startsWith(month)) {
                            //是当月的账单,则添加到收入的总和中,并添加到年收入的总和中
                            yearIncome += paid;
                            monthIncome += paid;
                            flag = 1;
                        }

                    } else {
                        //如果账单是支出账单
                        //判断是否是当月的账单
                        if (time.startsWith(month)) {
                            //是当月的账单,则添加到支出的总和中,并添加到年支出总和中
                            yearPay += paid;
                            monthPay += paid;
                            flag = 1;
                        }
                    }
                    //如果在这次循环中有匹配到数据
                    if (flag != 0) {
                        //则把账单添加到全账账单集合中,
                        if (time.startsWith(argTime)) {
                            yearTallies.add(tally);
                        }
                        //并把该条数据从总的数据集合中删除
                        allTallies.remove(j);
                        j = j - 1;
                        flag = 0;
                    }

                }
                //添加支出收入的总和到集合
                monthPaySums.add(Math.abs(monthPay));
                monthIncomeSums.add(Math.abs(monthIncome));
            } else {
                //添加0到集合
                monthPaySums.add(0f);
                monthIncomeSums.add(0f);
            }
        }

        // monthPayAndIncomeSums holds two lists of 12 entries each: index 0 is expense per month
        // and index 1 is income per month, both as magnitudes.
        monthPayAndIncomeSums.add(monthPaySums);
        monthPayAndIncomeSums.add(monthIncomeSums);

        //将年所有账单列表集合按照月分类一下
        Map<HistoricalBillGroup, List<Tally>> allGroups = formatAllTalliesByMonth(yearTallies);
        //对集合进行按月份倒序排序
        Map<HistoricalBillGroup, List<Tally>> sortedMap = sortMapByKey(allGroups);

        // formatAllTalliesByMonth has emptied yearTallies by now. yearAllTallies is null when the
        // year has no tallies, because sortMapByKey returns null for an empty map.
        YearTallyData data = new YearTallyData();
        data.setDate(argTime);
        data.setYearPaySum(yearPay);
        data.setYearIncomeSum(yearIncome);
        data.setMonthPayAndIncomeSums(monthPayAndIncomeSums);
        data.setYearAllTallies(sortedMap);

        return data;
    }

    /**
     * 使用 Map按key进行排序(按月份倒序),为空时返回null
     */
    public static Map<HistoricalBillGroup, List<Tally>> sortMapByKey(Map<HistoricalBillGroup, List<Tally>> map) {
        if (map == null || map.isEmpty()) {
            // Callers get null, not an empty map, when there are no groups.
            return null;
        }

        // The TreeMap orders groups by month number from newest to oldest, so "201611" comes
        // before "201610". Two groups with the same month count as one key: the first key is kept
        // with the last list put.
        Map<HistoricalBillGroup, List<Tally>> sortMap = new TreeMap<>(new Comparator<HistoricalBillGroup>() {
            @Override
            public int compare(HistoricalBillGroup obj1, HistoricalBillGroup obj2) {
                // After removing "-", getMonth must be all digits, or parseInt throws
                // NumberFormatException.
                int i1 = Integer.parseInt(obj1.getMonth().replace("-", ""));
                int i2 = Integer.parseInt(obj2.getMonth().replace("-", ""));
                // Subtraction cannot overflow for yyyyMM values, so it is a valid ordering here.
                return i2 - i1;
            }
        });

        sortMap.putAll(map);

        return sortMap;
    }
}
