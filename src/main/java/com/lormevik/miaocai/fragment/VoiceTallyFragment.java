/*
 * Turns speech into a bookkeeping entry. A touch on the voice area opens WriteFragment when there
 * is no network. Otherwise it makes sure the microphone permission is granted and shows the
 * iFlytek recognizer dialog. Each non-final recognition result is flattened to plain text and
 * posted as the remark to the tally endpoint. A reply holding code 200 is parsed into a
 * ManualTally, and onAfter then opens AccountDetailFragment with it and clears it; other replies
 * only show a toast.
 */
package com.lormevik.miaocai.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.lormevik.miaocai.R;
import com.lormevik.miaocai.global.Constants;
import com.lormevik.miaocai.model.ManualTally;
import com.lormevik.miaocai.utils.NetConnectUtils;
import com.lormevik.miaocai.utils.ToastUtils;
import com.lormevik.miaocai.widget.progress.KProgressHUD;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import me.yokeyword.fragmentation.SupportFragment;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VoiceTallyFragment extends BaseSwipeBackFragment {
    private static final String TAG = "VoiceTallyFragment";
    private FrameLayout flVoiceTally;
    private RecognizerDialog mDialog;

    //接口部分全局变量
    String code = null;
    String first = null;
    String two = null;
    Float paid = null;
    /**
     * Holds the recognized text while the request is sent, then is replaced by the remark the
     * server returns.
     */
    String text;//接口接收到的消费事项
    /**
     * Set only by a reply whose text contains the success code, and reset to null in onAfter, so
     * it decides whether the detail screen opens.
     */
    private ManualTally mManualTally;

    /**
     * Spinner shown while a recognized phrase is being sent to the server; it is dismissed in both
     * onError and onResponse.
     */
    private KProgressHUD mProgress;
    private SpeechRecognizer mIat;

    public static VoiceTallyFragment newInstance() {

        Bundle args = new Bundle();

        VoiceTallyFragment fragment = new VoiceTallyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_voice_tally;
    }

    @Override
    protected void initEventAndData() {
        initToolbarNoBgForWrite(mToolBar, true, "", mTvTitle);
        mProgress = KProgressHUD.create(mActivity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setWindowColor(getResources().getColor(R.color.home_pay_txt))
                .setAnimationSpeed(2);

        //1、创建RecognizerDialog对象
        mDialog = new RecognizerDialog(mActivity, null);

        //2、设置accent、language等参数
        mDialog.setParameter("language", "zh_cn");//语言设置为中文
        mDialog.setParameter("accent", "mandarin");//设置为普通话
        mDialog.setParameter("asr_ptt", "0");//设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点

        //3、设置回调接口
        mDialog.setListener(new RecognizerDialogListener() {

            // The recognizer may deliver several results per session; each non-final one starts
            // its own request, and the shared text and mManualTally end up holding whatever the
            // callback that ran last wrote.
            public void onResult(RecognizerResult results, boolean isLast) {
                text = printResult(results);
                //最后一次回调不再处理
                if (!isLast) {
                    //显示加载框
                    mProgress.show();
                    //发送识别后的string到tally接口
                    OkHttpUtils.post()
                            .url("https://api.example/app/tally/beforeTally.htm")
                            .addParams("remark", text)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    e.printStackTrace();
                                    mProgress.dismiss();
                                    ToastUtils.showToast("网络异常,请稍后重试");
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Log.e("***识别后jSON字符串***", response);
                                    //消除加载框
                                    mProgress.dismiss();
                                    // Success is a plain substring test on the raw reply, so the
                                    // reply must contain exactly "code":"200" with no spaces and
                                    // the code as a string; a reply such as "code": 200 goes to
                                    // the else branch.
                                    if (response.contains("\"code\":\"200\"")) {
                                        //解析JSON字符串,得到分类和消费事项及金额信息
                                        mManualTally = new GsonBuilder().create().fromJson(response, ManualTally.class);
                                        code = mManualTally.getCode();
                                        first = mManualTally.getFirst();
                                        two = mManualTally.getTwo();
                                        paid = mManualTally.getPaid();
                                        text = mManualTally.getRemark();
                                    } else {
                                        ToastUtils.showToast("没有匹配到分类信息和金额");
                                    }
                                }

                                @Override
                                public void onAfter(int id) {
                                    super.onAfter(id);
                                    Log.i(TAG, "onAfter: 执行了");
                                    //只要mManualTally有数据,代表语音转文字有分类和金额,进入
                                    if (mManualTally != null) {
                                        // Runs after both success and error. The tally is used once,
                                        // so a later failed answer does not open it again.
                                        start(AccountDetailFragment.newInstall(mManualTally, Constants.TALLYTYPE_ADD, true), SupportFragment.SINGLETOP);
                                        mManualTally = null;
                                    }
                                }
                            });
                }
            }

            // Every recognizer error gives the same no-speech toast, whatever the error code.
            public void onError(SpeechError error) {
                ToastUtils.showToast("您好像没有说话哦");
            }

        });

        flVoiceTally.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_DOWN acts, so one press opens one screen or dialog; returning true
                // for every action keeps the later events of the gesture coming to this listener.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //判断网络是否可用
                        if (!NetConnectUtils.isNetworkAvailable(mActivity)) {
                            // Without a network the recognizer and the tally request are skipped,
                            // and WriteFragment opens instead.
                            start(WriteFragment.newInstance());
                        } else {
                            requestMicrophonePermission();
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 获得系统麦克风权限
     */
    private void requestMicrophonePermission() {
        // When permission is missing the system prompt is shown, and the answer arrives in
        // onRequestPermissionsResult, which calls doNext to show the dialog; when it is already
        // granted the dialog opens at once.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, Constants.RECORD_AUDIO_REQUEST_CODE);
        } else {
            mDialog.show();
        }
    }

    /**
     * Returns the recognized text; nothing is printed.
     */
    private String printResult(RecognizerResult results) {
        return parseIatResult(results.getResultString());
    }

    /**
     * 解析语音识别返回的识别结果
     *
     * @param json
     * @return
     */
    public String parseIatResult(String json) {
        // Concatenates the first candidate word of each segment: the result JSON holds a ws array
        // whose items each have a cw array of candidates, with the word under w. For example ws
        // [{cw:[{w:"午饭"}]},{cw:[{w:"二十"}]}] gives "午饭二十".
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONObject wsItem = words.getJSONObject(i);
                JSONArray items = wsItem.getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    @Override
    protected void initLayoutView() {
        mToolBar = (Toolbar) mRootView.findViewById(R.id.toolbar);
        mTvTitle = (TextView) mRootView.findViewById(R.id.tvToolbarTitle);
        flVoiceTally = (FrameLayout) mActivity.findViewById(R.id.fl_voice_tally);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == Constants.RECORD_AUDIO_REQUEST_CODE) {
            // An empty result array, as when the request is interrupted, counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mDialog.show();
            } else {
                ToastUtils.showToast("麦克风被禁用,请开启后再试");
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("VoiceTallyFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        // mDialog is only created in initEventAndData, hence the null check; dismissing it keeps
        // the recognizer from staying open while the fragment is paused.
        if (null != mDialog) {
            mDialog.dismiss();
        }
        MobclickAgent.onPageEnd("VoiceTallyFragment");
    }

    //语音识别监听器
    private RecognizerListener mRecoListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {

        }

        @Override
        public void onBeginOfSpeech() {
            Log.i(TAG, "onBeginOfSpeech: 开始录音了");
        }

        @Override
        public void onEndOfSpeech() {
            Log.i(TAG, "onBeginOfSpeech: 结束录音了");
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            Log.d("Result:", recognizerResult.getResultString());
        }

        @Override
        public void onError(SpeechError speechError) {
            speechError.getPlainDescription(true);
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
