/*
 * Shows the user's bills in an expandable list grouped by month, and pushes locally cached bills
 * to the server in one batch request. Each time the page becomes visible, requestDataFromDB reads
 * the bills for the stored login id and has TallyDaoUtils group them by month. It then rebuilds
 * the parallel groupList and childList that the adapter reads, and calls updateCacheToServer when
 * cached bills exist. The uploading flag blocks a second batch while one is pending. Tapping a row
 * opens AccountDetailFragment through the parent MainFragment, and EventBus events reload the list
 * or redraw it after a skin change.
 */
package com.lormevik.miaocai.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.gson.GsonBuilder;
import com.lormevik.miaocai.R;
import com.lormevik.miaocai.adapter.HistoricalBillAdapter;
import com.lormevik.miaocai.dao.Tally;
import com.lormevik.miaocai.dao.TallyDBManager;
import com.lormevik.miaocai.dao.TallyDaoUtils;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.global.Constants;
import com.lormevik.miaocai.model.HistoricalBillGroup;
import com.lormevik.miaocai.model.TallyParameter;
import com.lormevik.miaocai.model.event.ChangeNavigationIconEvent;
import com.lormevik.miaocai.model.event.ModifyHistoryBillEvent;
import com.lormevik.miaocai.utils.ButtonUtils;
import com.lormevik.miaocai.utils.PrefUtils;
import com.lormevik.miaocai.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Content: 历史账单列表:
 * 1.从本地数据库查询,并将本地缓存的账单批量上传
 */
public class MainDetailPullFragment extends BaseMainFragment implements ExpandableListView.OnChildClickListener {

    private static final String TAG = "MainDetailPullFragment";
    private ExpandableListView elvHistoricalBill;
    /**
     * Kept parallel with childList: entry i here is the month group whose bills are at index i of
     * childList.
     */
    private List<HistoricalBillGroup> groupList;
    private List<List<Tally>> childList;

    private HistoricalBillAdapter billAdapter;
    /**
     * Month group to its bills, as built by TallyDaoUtils.formatAllTalliesByMonth; replaced on
     * every reload.
     */
    private Map<HistoricalBillGroup, List<Tally>> historicalBillMap;
    private int mGroupPosition;
    private int mChildPosition;
    private String sources;
    /**
     * Read once in initEventAndData, with -1 when no id is stored; every database query and the
     * post-upload refresh use it.
     */
    private int loginId;
    /**
     * Set before the request is sent and cleared in both callbacks, so a failed batch can be
     * retried on the next load.
     */
    private boolean uploading;//批量上传等待回应时不再上传

    @Override
    protected void initLayoutView() {
        EventBus.getDefault().register(this); //销毁需要解绑
        mToolBar = mRootView.findViewById(R.id.toolbar);
        mTvTitle = mRootView.findViewById(R.id.tvToolbarTitle);
        // The list is looked up in the host activity's view tree, not mRootView, so its id must
        // already be attached to the activity when this runs.
        elvHistoricalBill = mActivity.findViewById(R.id.elv_historical_bill);
        elvHistoricalBill.setOnChildClickListener(this);
    }

    protected int getLayoutId() {
        return R.layout.fragment_main_detail_pull;
    }

    @Override
    protected void initEventAndData() {
        initToolbarHistory(mToolBar, true, "历史账单", mTvTitle);
        loginId = PrefUtils.getInt(App.getInstance(), "loginId", -1);//登录用户id
    }

    /**
     * 账单查询:
     * 1.查询除删除标记以外的所有账单并按月显示
     * 2.如果有本地缓存的账单,批量上传
     */
    private void requestDataFromDB() {
        List<Tally> allTalliesOnDB = TallyDaoUtils.queryAllOrderByTimeDesc(loginId);
        Log.i(TAG, "requestDataFromDB: 除了删除标记以外的所有信息:" + allTalliesOnDB.size());
        List<Tally> cacheTallies = TallyDaoUtils.findCacheTallies(loginId);
        // The list is rebuilt before any upload starts, so it shows local data at once whatever
        // the network does.
        historicalBillMap = TallyDaoUtils.formatAllTalliesByMonth(allTalliesOnDB);
        updateUIOnUiThread(historicalBillMap);
        // A null or empty cache list skips the upload entirely.
        if (cacheTallies != null && cacheTallies.size() > 0) {
            Log.i(TAG, "requestDataFromDB:有缓存,需要操作");
            updateCacheToServer(cacheTallies);
        } else {
            Log.i(TAG, "requestDataFromDB:无缓存,无需操作");
        }
    }

    /**
     * 批量上传本地缓存的账单
     * 上传规则:
     * 1.如果批量上传成功:更新本地缓存标记
     * 2.如果网络异常:提示稍后同步
     */
    private void updateCacheToServer(List<Tally> cacheTallyList) {
        if (uploading) {
            return;
        }
        uploading = true;
        // Each cached Tally becomes a TallyParameter, and the list is serialised as a JSON array.
        // That array is then wrapped as {"tallyList":[...]} and sent as the single form field
        // tallyList.
        ArrayList<TallyParameter> tallyParameterArrayList = local2serverParameter(cacheTallyList);
        String talliesJson = new GsonBuilder().create().toJson(tallyParameterArrayList);
        Log.i(TAG, "requestDataFromDB: talliesJson:" + talliesJson);
        OkHttpUtils
                .post()
                .url("https://api.tally-app.example/youcai/tally/doTallyByList.htm")
                .addParams("tallyList", "{\"tallyList\":" + talliesJson + "}")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Cache markers are left untouched on failure, so the same bills are sent
                        // again on a later load.
                        uploading = false;
                        ToastUtils.showToast("网络有些异常,稍后同步");
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i(TAG, "onResponse: 批量上传:" + response);
                        uploading = false;
                        // Success is detected by a substring match on the raw response, not by
                        // parsing it. The local cache markers are updated first, then fresh data
                        // is requested so the new bills get their server ids.
                        if (response.contains("\"code\":\"200\"")) {//批量添加成功
                            TallyDaoUtils.updateLocalCacheTally(cacheTallyList);
                            TallyDaoUtils.requestNewDataAndSave(loginId);//取回新增账单的服务器id
                        } else if (response.contains("\"code\":\"5\"") || response.contains("\"code\":\"6\"")) {
                            // Codes "5" and "6" get the same toast as a transport error; any code
                            // not listed here is silently ignored.
                            ToastUtils.showToast("网络有些异常,稍后同步");
                        } else if (response.contains("\"code\":\"2\"") || response.contains("\"code\":\"3\"")) {
                            // Codes "2" and "3" are only logged, and the cache markers stay set.
                            Log.d(TAG, "onResponse:传参有异样:" + response);
                        }
                    }
                });
    }

    /**
     * Null address and spending source become "", and the image URL is always "". Numbers are
     * turned into strings by concatenation, so loginId 7 becomes "7" and amountPaid 12.5 becomes
     * "12.5". The type field carries the cache type.
     */
    private ArrayList<TallyParameter> local2serverParameter(List<Tally> cacheTallyList) {
        ArrayList<TallyParameter> tallyParameterArrayList = new ArrayList<>();
        for (Tally tally : cacheTallyList) {
            TallyParameter tallyParameter = new TallyParameter();
            tallyParameter.setId(tally.getTallyId());
            tallyParameter.setLoginId("" + tally.getLoginId());
            tallyParameter.setTallyTime(tally.getTallyTime());
            tallyParameter.setTallyAdd(tally.getTallyAdd() == null ? "" : tally.getTallyAdd());
            tallyParameter.setImgUrl("");
            tallyParameter.setAmountPaid("" + tally.getAmountPaid());
            tallyParameter.setFirstClassifyName(tally.getFirstClassifyName());
            tallyParameter.setSecondClassifyName(tally.getSecondClassifyName());
            tallyParameter.setRemarks(tally.getRemarks());
            tallyParameter.setSourcesOfSpending(tally.getSourcesOfSpending() == null ? "" : tally.getSourcesOfSpending());
            tallyParameter.setType("" + tally.getCacheType());
            tallyParameterArrayList.add(tallyParameter);
        }
        return tallyParameterArrayList;
    }

    /**
     * 根据按月分组的账单更新UI
     *
     * @param historicalBillMap
     */
    private void updateUIOnUiThread(Map<HistoricalBillGroup, List<Tally>> historicalBillMap) {

        // Groups appear in the key-set iteration order of the map returned by
        // formatAllTalliesByMonth.
        Set<HistoricalBillGroup> historicalBillGroups = historicalBillMap.keySet();
        // The same list objects are cleared and refilled rather than replaced, because the adapter
        // is built once with these lists and later only notified.
        if (groupList == null) {
            groupList = new ArrayList<>();
        } else {
            groupList.clear();
        }
        if (childList == null) {
            childList = new ArrayList<>();
        } else {
            childList.clear();
        }
        for (HistoricalBillGroup group : historicalBillGroups) {
            groupList.add(group);
            List<Tally> tallies = historicalBillMap.get(group);
            childList.add(tallies);
        }

        // Only the first call creates and attaches the adapter; later calls just notify it.
        if (billAdapter == null) {
            billAdapter = new HistoricalBillAdapter(groupList, childList, this);
            elvHistoricalBill.setAdapter(billAdapter);
        } else {
            billAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads every time this page becomes visible in the pager. The server is only asked for
        // newer bills when no cached bills are waiting, so a pending batch upload is not raced by
        // a download.
        if (isVisibleToUser) {
            requestDataFromDB();
            if (TallyDaoUtils.findCacheTallies(loginId).isEmpty()) {//无待上传的账单时,获取服务器上更新的账单
                TallyDaoUtils.requestNewDataAndSave(loginId);
            }
        }
    }

    /**
     * Posts the stored token and an id parameter; the response is only logged and nothing is
     * saved.
     */
    public void findNewTallyList() {
        OkHttpUtils
                .post()
                .url("https://api.tally-app.example/youcai/tally/findNewestTallyList.htm")
                .addParams("token", PrefUtils.getString(App.getInstance(), "token", ""))
                .addParams("id", "32835")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i(TAG, "onResponse: 新账单的接口获取的数据:" + response);
                    }
                });
    }

    /**
     * Deletes every row through TallyDBManager and logs the result of deleteAll.
     */
    public void deleteAllDataOnDB() {
        Log.i(TAG, "requestDataFromDB: 删除数据库:" + new TallyDBManager().deleteAll());
    }

    public void testfindAllOrder() {
        TallyDaoUtils.queryAllOrderByTimeDesc(loginId);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Fast repeated taps are ignored; the method returns true in every case, so the click is
        // always consumed.
        if (!ButtonUtils.isFastDoubleClick()) {
            if (childList != null) {
                List<Tally> tallies = childList.get(groupPosition);
                Tally tally = tallies.get(childPosition);
                sources = tally.getSourcesOfSpending();
                int choosePayment = -1;
                // Example: if the spending source contains that marker text, the detail screen
                // opens with Constants.TYPE_ALIPAY; otherwise choosePayment stays -1 and
                // Constants.TALLYTYPE_MODIFY is passed.
                if (!TextUtils.isEmpty(sources) && sources.contains("支付宝")) {
                    choosePayment = Constants.TYPE_ALIPAY;
                }
                if (tally != null) {
                    this.mGroupPosition = groupPosition;
                    this.mChildPosition = childPosition;

                    ((MainFragment) getParentFragment()).start(AccountDetailFragment.newInstall(tally, choosePayment == -1 ? Constants.TALLYTYPE_MODIFY : choosePayment));

                }
            }
        }
        return true;
    }


    //EventBus 修改账目信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ModifyHistoryBillEvent event) {
        if (event != null) {
            // Any edit event reloads the whole list from the database, and may trigger a batch
            // upload.
            requestDataFromDB();
        }
    }

    //EventBus modify back navigation icon
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ChangeNavigationIconEvent event) {
        setBackNavigationIcon(event.getSkinState());
        // Rows are redrawn so they pick up the new skin state.
        if (billAdapter != null) {
            billAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause under the same TAG.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in initLayoutView, so no events reach a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
