/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender, birthday and city.
 * initLayoutView binds the views, fills the text fields from preferences and registers with
 * EventBus, and initEventAndData then wires the toolbar and each row's click handler. Pickers, the
 * address task and nickname events write their results straight into the text views, and
 * postUserInfo reads those views as the values it submits. A successful save re-fetches the
 * profile into preferences, posts UserIconEvent and pops the fragment. Picking an avatar writes a
 * PNG to external storage, uploads it and posts the same event.
 */
package com.lormevik.miaocai.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.OptionPicker;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.google.gson.Gson;
import com.lormevik.miaocai.R;
import com.lormevik.miaocai.callback.OnCityChoose;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.model.BeanGetPersonalInfo;
import com.lormevik.miaocai.model.BeanUpIcon;
import com.lormevik.miaocai.model.BeanUpdataUserInfo;
import com.lormevik.miaocai.model.event.ChangeNavigationIconEvent;
import com.lormevik.miaocai.model.event.PassNickNameEvent;
import com.lormevik.miaocai.model.event.UserIconEvent;
import com.lormevik.miaocai.utils.AddressInitTask;
import com.lormevik.miaocai.utils.ImageLoaderManager;
import com.lormevik.miaocai.utils.PrefUtils;
import com.lormevik.miaocai.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.wildma.pictureselector.ImageUtils;
import com.wildma.pictureselector.PictureSelector;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
* 个人信息
* */

public class PersonalInformationFragment extends BaseSwipeBackFragment implements View.OnClickListener,OnCityChoose {
    private CircleImageView mCircleImageView;
    private RelativeLayout birthday_layout;
    private RelativeLayout city_layout;
    private TextView nickName_tv;
    private TextView city_tv;
    private TextView birthday_tv;
    private TextView sex_tv;
    private RelativeLayout sex_layout;
    private RelativeLayout nickname_relayout;
    private static final String IMAGE_FILE_NAME = "temp_head_image.png";//头像文件名称
    private BottomSheetDialog bottomSheetDialog; //底部dialog
    /**
     * Starting selection for the address picker; CityChoose overwrites both fields, so the next
     * opening starts at the last choice.
     */
    private String default_province="北京";
    private String default_city="北京";
    /**
     * Starting selection for the date picker; onDatePicked updates all three, so reopening
     * preselects the last picked date.
     */
    private int select_year=2000;
    private int select_month=1;
    private int select_data=1;
    /**
     * Progress dialog shared by the nested callbacks of postUserInfo; each call replaces it with a
     * new instance.
     */
    private SweetAlertDialog mDialog;
    /**
     * The arguments Bundle is empty; nothing is passed in.
     */
    public static PersonalInformationFragment newInstall(){
        Bundle bundle=new Bundle();
        PersonalInformationFragment fragment=new PersonalInformationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal_information;
    }
    @Override
    protected void initEventAndData() {
        // The toolbar variant with a complete action; tapping that menu item submits the profile.
        initToolbarWithComplete(mToolBar,true,"个人信息",mTvTitle);
        mToolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                postUserInfo();
                // Returning true marks the menu click as handled.
                return true;
            }
        });
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back asks whether to save. Confirm runs postUserInfo, which leaves the screen
                // only after a successful save. Cancel pops at once, and unsaved edits are lost
                // because they live only in the views.
                AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
                builder.setTitle("退出").setMessage("是否要保存修改？");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                postUserInfo();
                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                pop();

                            }
                        });
                builder.create().show();
            }
        });
        //加载图片
        String path="http://app-server.example/youcaiFile/user/getIcon/"+PrefUtils.getInt(mActivity,"loginId",1)+".png";
        // Avatar is fetched from the server by loginId, defaulting to 1 when unset, with
        // head_default as the placeholder.
        App.getInstance().getImageLoaderManager().load(mCircleImageView,R.drawable.head_default,path,ImageLoaderManager.NORMAL);
        mCircleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 21 must match the check in onActivityResult, or the chosen picture
                // is ignored.
                PictureSelector.create(PersonalInformationFragment.this, 21).selectPicture();
            }
        });
        nickname_relayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start(NickNameModifyFragment.newInstall());
            }
        });
        birthday_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBirthdayLayout();
            }
        });
        city_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //设置地址选择器
                AddressInitTask task = new AddressInitTask(mActivity, true, PersonalInformationFragment.this);
                // The current province and city are passed as the initial selection; the result
                // comes back through CityChoose.
                task.execute(default_province,default_city);
            }
        });
        sex_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSex_layout();
            }
        });
    }
    @Override
    protected void initLayoutView() {
        // Registered here and unregistered in onDestroy, so events reach this fragment for its
        // whole lifetime.
        EventBus.getDefault().register(this);
        mToolBar = (Toolbar) mRootView.findViewById(R.id.toolbar);
        mTvTitle = (TextView) mRootView.findViewById(R.id.tvToolbarTitle);
        // These lookups search the activity's whole view tree, so these IDs must be found there
        // once the layout is attached.
        nickName_tv=(TextView) mActivity.findViewById(R.id.nick_name_personal);
        mCircleImageView=(CircleImageView) mActivity.findViewById(R.id.personal_user_icon);
        birthday_layout=(RelativeLayout) mActivity.findViewById(R.id.birthday_layout);
        birthday_tv=(TextView) mActivity.findViewById(R.id.birthday_tv);
        city_layout=(RelativeLayout) mActivity.findViewById(R.id.city_layout);
        city_tv=(TextView) mActivity.findViewById(R.id.city_tv);
        sex_layout=(RelativeLayout) mActivity.findViewById(R.id.sex_layout);
        sex_tv=(TextView) mActivity.findViewById(R.id.sex_tv);
        nickname_relayout=(RelativeLayout) mActivity.findViewById(R.id.nickname_relayout);
        // Preferences hold the values from the last profile fetch; an unset key shows as an empty
        // string.
        nickName_tv.setText(PrefUtils.getString(mActivity,"user_nickname",""));
        sex_tv.setText(PrefUtils.getString(mActivity,"uGender",""));
        birthday_tv.setText(PrefUtils.getString(mActivity,"uBirthday",""));
        city_tv.setText(PrefUtils.getString(mActivity,"uAdd",""));
        initBottomSheet();
    }
    private void initBottomSheet() {
        //初始化底部dialog
        bottomSheetDialog = new BottomSheetDialog(mActivity);
        View view = View.inflate(mActivity,R.layout.updata_photo_sheet,null);
        TextView tvCamera = (TextView) view.findViewById(R.id.tv_camera);
        TextView tvAlbum = (TextView) view.findViewById(R.id.tv_album);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        // All three sheet options route to this fragment's onClick.
        tvCamera.setOnClickListener(this);
        tvAlbum.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        bottomSheetDialog.setContentView(view);
        // Clears the background of the sheet container to transparent, so only the inflated
        // layout's own background shows.
        bottomSheetDialog.getDelegate().findViewById(android.support.design.R.id.design_bottom_sheet).setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results with code 21 are handled; a null intent, such as from a cancelled
        // pick, is ignored.
        if (requestCode == 21) {
            if (data != null) {
                setImageToHeadView(data);
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_camera://拍照
                break;
            case R.id.tv_album://相册

                break;
            case R.id.tv_cancel://取消

                break;
        }
    }
    /**
     * 选择图片后，获取图片的路径
     * @param picdata
     */
    private void setImageToHeadView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        // The picker returns the file path in the "image_Path" extra, but processing runs only
        // when the intent has extras.
        String imagePath = picdata.getStringExtra("image_Path");
        if (extras != null) {
            final Bitmap photo = ImageUtils.getBitmap(imagePath);
            mCircleImageView.setImageBitmap(photo);
            // Here loginId defaults to 0, and it names both the saved file and the upload.
            final int loginId= PrefUtils.getInt(mActivity,"loginId",0);
            try {
                // Writes loginId.png to the external storage root, the same file uploaded below.
                // An IOException is only logged, and the upload is still attempted.
                saveBitmap(photo,loginId+"");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Multipart request: the PNG goes in field "file" with name loginId.png, plus loginId
            // as a form parameter.
            OkHttpUtils.post().addFile("file",loginId+".png", new File(Environment.getExternalStorageDirectory(),loginId+".png"))
                    .addParams("loginId",loginId+"")
                    .url("https://app-server.example/youcai/user/uploadIcon.htm")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.showToast("网络异常，请稍后重试");
                        }
                        @Override
                        public void onResponse(String response, int id) {
                            BeanUpIcon beanUpIcon=new Gson().fromJson(response, BeanUpIcon.class);
                            // "200" means success and "3" shows the server's message; any other
                            // code produces no feedback.
                            if (beanUpIcon.getCode().equals("200")) {
                                ToastUtils.showToast("头像上传成功");
                                mCircleImageView.setImageBitmap(photo);
                                //传递头像跟着修改
                                UserIconEvent event=new UserIconEvent();
                                // UserIconEvent tells other subscribers the avatar has changed.
                                EventBus.getDefault().post(event);
                            }else if (beanUpIcon.getCode().equals("3")){
                                ToastUtils.showToast(beanUpIcon.getMsg());
                            }
                        }
                    });
        }
    }
    private void setBirthdayLayout(){
        DatePicker picker = new DatePicker(mActivity, DatePicker.YEAR_MONTH_DAY);
        // Selectable dates run from 1949-01-01 to 2020-01-01.
        picker.setRangeStart(1949, 1, 1);
        picker.setRangeEnd(2020, 1, 1);
        picker.setTextColor(Color.parseColor("#353535"));
        // Alpha 00 makes the divider lines invisible.
        picker.setLineColor(Color.parseColor("#00000000"));
        picker.setSelectedItem(select_year, select_month, select_data);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The parts are joined as year-month-day; for example "1990", "05", "07" gives
                // "1990-05-07". This text is what postUserInfo sends as uBirthday.
                String birthday = year + "-" + month+ "-" + day;
                ToastUtils.showToast(year + "-" + month+ "-" + day);
                birthday_tv.setText(birthday);
                // parseInt drops leading zeros, so "05" becomes 5 for the next preselection.
                select_year=Integer.parseInt(year);
                select_month=Integer.parseInt(month);
                select_data=Integer.parseInt(day);
            }
        });
        picker.show();
    }
    @Override
    public void CityChoose(final String province, final String city) {
        Log.d("pro",province+city);
        // The view update and field writes are posted to the UI thread, whichever thread the
        // address task calls back on.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                default_province=province;
                default_city=city;
                // Province and city are joined with no separator, for example "北京" and "北京" give
                // "北京北京"; this is sent as uAdd.
                city_tv.setText(province+city);
            }
        });

    }
    public void setSex_layout(){
        // Only two options; index 0 is always preselected, whatever sex_tv currently shows.
        OptionPicker picker = new OptionPicker(mActivity, new String[]{
                "男", "女"
        });
        picker.setTextColor(Color.parseColor("#353535"));
        picker.setLineColor(Color.parseColor("#00000000"));
        picker.setOffset(2);
        picker.setSelectedIndex(0);
        picker.setTextSize(20);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                ToastUtils.showToast(item);
                // The chosen label goes into sex_tv, which postUserInfo sends as uGender.
                sex_tv.setText(item);
            }
        });
        picker.show();
    }
    /**
     * 保存bitmap 到SD卡存储成PNG 文件
     * @param bitmap
     * @param fileName  ：表示要保存到SD卡的文件名称
     */
    private void saveBitmap(Bitmap bitmap, String fileName) throws IOException {
        // The file sits at the external storage root and is named fileName.png; an existing copy
        // is deleted before writing.
        File file=new File(Environment.getExternalStorageDirectory(),fileName+".png");
        if(file.exists()){
            file.delete();
        }
        // try-with-resources closes the stream. Open and write failures are caught and logged
        // here, so callers do not see them.
        try (FileOutputStream out=new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 90 has no effect; the stream is flushed
            // only when compression succeeds.
            if(bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                out.flush();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private void postUserInfo(){
        // Non-cancelable, so the user cannot interact until a callback dismisses or cancels it.
        mDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText("正在保存修改...");
        mDialog.setCancelable(false);
        mDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_pressed_color));
        mDialog.show();
        // Sends the token plus the current text of the four views; uIncome is passed through
        // unchanged from preferences.
        OkHttpUtils.post().url("https://app-server.example/youcai/user/updateUserInfo.htm")
                .addParams("token",PrefUtils.getString(mActivity,"token",""))
                .addParams("uName",nickName_tv.getText().toString())
                .addParams("uGender",sex_tv.getText().toString())
                .addParams("uBirthday",birthday_tv.getText().toString())
                .addParams("uAdd",city_tv.getText().toString())
                .addParams("uIncome",PrefUtils.getString(mActivity,"uIncome",""))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast("网络异常，请稍后重试");
                // Switches the dialog to the error style, then cancels it at once.
                mDialog.setContentText("").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                mDialog.cancel();
                //链接失败由loading变为error
            }

            @Override
            public void onResponse(String response, int id) {
                // On "200" the profile is fetched again so preferences match the server; "3" shows
                // the server message and closes the dialog.
                final BeanUpdataUserInfo beanUpdataUserInfo = new Gson().fromJson(response, BeanUpdataUserInfo.class);
                if (beanUpdataUserInfo.getCode().equals("200") ) {
                    //再次请求一次个人信息，把SharedPrefrece中的数据更新了
                    OkHttpUtils.post().url("https://app-server.example/youcai/user/getUserInfo.htm")
                            .addParams("token",  PrefUtils.getString(mActivity, "token", ""))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    ToastUtils.showToast("网络异常，请稍后重试");
                                    mDialog.dismiss();
                                }
                                @Override
                                public void onResponse(String response, int id) {
                                   Log.i("beanGetPersonalInfo", "onResponse: "+response);
                                    BeanGetPersonalInfo beanGetPersonalInfo=new Gson().fromJson(response, BeanGetPersonalInfo.class);
                                    // Stores the four fields in preferences so the next opening of
                                    // this screen shows the server's values.
                                    if (beanGetPersonalInfo.getCode().equals("200")) {
                                        //将获取的个人信息存到sp
                                        PrefUtils.putString(mActivity,"user_nickname",beanGetPersonalInfo.getUser().getUName());
                                        PrefUtils.putString(mActivity,"uGender",beanGetPersonalInfo.getUser().getUGender());
                                        PrefUtils.putString(mActivity,"uBirthday",beanGetPersonalInfo.getUser().getUBirthday());
                                        PrefUtils.putString(mActivity,"uAdd",beanGetPersonalInfo.getUser().getUAdd());
                                        Log.d("beanGetPersonalInfo","获取个人信息成功");
                                        //传递头像跟着修改
                                        UserIconEvent event=new UserIconEvent();
                                        EventBus.getDefault().post(event);
                                        // The title uses the message from the update response,
                                        // held in the final variable of the outer callback.
                                        mDialog.setTitleText(beanUpdataUserInfo.getMsg()).setContentText("").changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                        // The success dialog stays up for 1400 ms before it is
                                        // dismissed and the fragment pops.
                                        App.mainHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                //此事要返回上一级Fragment
                                                mDialog.dismiss();
                                                pop();
                                            }
                                        }, 1400);
                                    }else {
                                        ToastUtils.showToast("修改失败，请稍后再试");
                                        mDialog.dismiss();
                                    }
                                }
                            });
                }else if (beanUpdataUserInfo.getCode().equals("3")){
                    ToastUtils.showToast(beanUpdataUserInfo.getMsg());
                    mDialog.dismiss();
                }
            }
        });
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(PassNickNameEvent event) {
        // Nickname edits arrive by event; the new text becomes the uName sent on the next save.
        nickName_tv.setText(event.getNick_name());
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ChangeNavigationIconEvent event) {
        // Follows skin changes by updating the toolbar's navigation icon.
        setHomeNavigationIcon(event.getSkinState());
    }
    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause so analytics can time this
        // screen.
        MobclickAgent.onPageStart("PersonalInformationFragment"); //统计页面
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PersonalInformationFragment");
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initLayoutView so the bus drops this fragment when it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
