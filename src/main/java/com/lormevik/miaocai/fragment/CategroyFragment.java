/*
 * Loads the user's category menu from the server and shows it as a two-level expandable list, then
 * posts the chosen category over the event bus. onCreate reads the "classify" argument.
 * initLayoutView registers for events and finds the views. initEventAndData starts
 * requestDataFromNet, which runs only when a loginId is stored. A reply with code "200" is parsed
 * with Gson, grouped by progressDate into parallel lists of first-level names and their entries,
 * and handed to CategroyMenuAdapter along with this fragment. setResult takes a chosen pair of
 * names, posts a ChangeClassifyEvent and closes the screen.
 */
package com.lormevik.miaocai.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.google.gson.Gson;
import com.lormevik.miaocai.R;
import com.lormevik.miaocai.adapter.CategroyMenuAdapter;
import com.lormevik.miaocai.model.CategroyMenu;
import com.lormevik.miaocai.model.event.ChangeClassifyEvent;
import com.lormevik.miaocai.model.event.ChangeNavigationIconEvent;
import com.lormevik.miaocai.utils.PrefUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CategroyFragment extends BaseSwipeBackFragment {


    private static final String TAG = "CategroyFragment";


    private ExpandableListView mElvCategroy;

    private SweetAlertDialog pDialog;
    /**
     * The last parsed reply; its menu list is also kept in menuList so setResult can look up group
     * names.
     */
    private CategroyMenu categroyMenu;

    //所有的二级菜单
    private List<CategroyMenu.MenuListBean> menuList;

    /**
     * Parallel with secondClassifyLists: the name at index i labels the group whose entries are at
     * index i there, in order of first appearance in the reply.
     */
    private ArrayList<String> firstClassifyNames;
    private ArrayList<List<CategroyMenu.MenuListBean>> secondClassifyLists;
    private String classify;


    /**
     * Stores classify in the argument bundle, which onCreate reads back.
     */
    public static CategroyFragment newInstall(String classify) {
        CategroyFragment categroyFragment = new CategroyFragment();
        //传递参数
        Bundle bundle = new Bundle();
        bundle.putString("classify", classify);
        categroyFragment.setArguments(bundle);
        return categroyFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            classify = bundle.getString("classify");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_categroy;
    }

    @Override
    protected void initLayoutView() {
        EventBus.getDefault().register(this);
        mToolBar = (Toolbar) mRootView.findViewById(R.id.toolbar);
        mTvTitle = (TextView) mRootView.findViewById(R.id.tvToolbarTitle);
        mElvCategroy = (ExpandableListView) mRootView.findViewById(R.id.elv_categroy);
    }

    @Override
    protected void initEventAndData() {
        initToolbarNoBg(mToolBar, true, "收支类别", mTvTitle);
        //首先显示服务器的默认菜单信息
        requestDataFromNet();
    }

    private void requestDataFromNet() {
        //从服务器拿取数据
        int id = PrefUtils.getInt(mActivity, "loginId", -1);
        // With no stored loginId (-1), nothing is requested, no dialog appears and the list stays
        // empty.
        if (id != -1) {
            pDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.PROGRESS_TYPE).setTitleText("加载中...");
            pDialog.show();
            // The dialog cannot be dismissed by the user. On error, or a reply other than "200", it
            // turns into an error dialog whose confirm button closes this screen.
            pDialog.setCancelable(false);
            pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_pressed_color));
            String url = "https://ios.api-host.example/youcai/menu/initMenu.htm";
            OkHttpUtils.post()
                    .url(url)
                    .addParams("loginId", String.valueOf(id))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            e.printStackTrace();
                            pDialog.setTitleText("当前无网络")
                                    .setContentText("请检查网络环境")
                                    .setConfirmText("好的")
                                    .showConfirmButton(true)
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                            pop();
                                        }
                                    })
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        }

                        @Override
                        public void onResponse(String s, int i) {
                            Log.i(TAG, "onResponse: response::" + s);
                            Gson gson = new Gson();
                            categroyMenu = gson.fromJson(s, CategroyMenu.class);
                            // The code is compared as a string; only "200" builds the list, and
                            // any other value goes to the failure dialog.
                            if (categroyMenu.getCode().equals("200")) {
                                Log.i(TAG, "onResponse: categroyMenu::" + categroyMenu.toString());
                                // Grouping must come before showCategroyMenu, because the adapter
                                // is built from the lists that progressDate fills.
                                progressDate();
                                pDialog.dismissWithAnimation();
                                showCategroyMenu();
                            } else {
                                // No categories came: as with no network, confirming closes this screen.
                                pDialog.setTitleText("加载失败")
                                        .setConfirmText("好的")
                                        .showConfirmButton(true)
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismiss();
                                                pop();
                                            }
                                        })
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            }
                        }
                    });
        }
    }

    private void progressDate() {
        firstClassifyNames = new ArrayList<String>();
        secondClassifyLists = new ArrayList<List<CategroyMenu.MenuListBean>>();

        menuList =
                categroyMenu.getMenuList();

        // Each group name is handled once: when a name is first seen, the inner loop collects
        // every entry with that name. Example: entries A/x, B/y, A/z give groups [A, B] with
        // entries [[x, z], [y]]. The work grows with the square of the list size.
        for (int i = 0; i < menuList.size(); i++) {
            String itemFirstName = menuList.get(i).getFirstClassifyName();
            ArrayList<CategroyMenu.MenuListBean> tempList = null;
            if (!firstClassifyNames.contains(itemFirstName)) {
                firstClassifyNames.add(itemFirstName);
                tempList = new ArrayList<CategroyMenu.MenuListBean>();
                for (int j = 0; j < menuList.size(); j++) {
                    if (itemFirstName.equals(menuList.get(j).getFirstClassifyName())) {
                        tempList.add(menuList.get(j));
                    }
                }
                secondClassifyLists.add(tempList);
            }
        }
    }

    /**
     * Hiding the indicator removes the default arrow; expanding group 0 opens the first group so
     * its entries show without a tap.
     */
    private void showCategroyMenu() {
        CategroyMenuAdapter adapter =
                new CategroyMenuAdapter(firstClassifyNames, secondClassifyLists, this);
        mElvCategroy.setGroupIndicator(null);//消除自带的箭头
        mElvCategroy.setAdapter(adapter);
        //数据展开显示
        mElvCategroy.expandGroup(0);
    }

    /**
     * When the chosen group is the "常用" label, the real first-level name is found by matching the
     * second-level name against menuList. The last match wins, and with no match the event's first
     * classify is left unset. Any other group name is passed through unchanged. The event is
     * posted before pop closes this screen.
     */
    public void setResult(String firstClassify, String secondClassify) {
        ChangeClassifyEvent event = new ChangeClassifyEvent();
        //如果是常用类别
        if (firstClassify.equals("常用")) {
            for (CategroyMenu.MenuListBean bean : menuList) {
                if (bean.getSecondClassifyName().equals(secondClassify)) {
                    firstClassify = bean.getFirstClassifyName();
                    event.setFirstClassify(firstClassify);
                }
            }
        } else {
            event.setFirstClassify(firstClassify);
        }
        event.setSecondClassify(secondClassify);
        EventBus.getDefault().post(event);
        pop();
    }

    /**
     * Updates the toolbar back icon from the skin state carried by the event, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ChangeNavigationIconEvent event) {
        setBackNavigationIcon(event.getSkinState());
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CategroyFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CategroyFragment");

    }

    /**
     * Balances the register call in initLayoutView, so the bus stops delivering events to this
     * instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
