/*
 * Lets the user type a new nickname and hands it to the rest of the app through EventBus instead
 * of returning a result. initLayoutView finds the views and disables the confirm button, and
 * initEventAndData attaches the text watcher and the click handler that use them. The watcher
 * enables the button only while the trimmed input is non-empty. A click posts a PassNickNameEvent
 * and pops the fragment. While registered, the fragment also applies navigation-icon changes from
 * ChangeNavigationIconEvent.
 */
package com.lormevik.miaocai.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevik.miaocai.R;
import com.lormevik.miaocai.model.event.ChangeNavigationIconEvent;
import com.lormevik.miaocai.model.event.PassNickNameEvent;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NickNameModifyFragment extends BaseSwipeBackFragment {

    private EditText mEditText;
    private Button button;


    /**
     * Builds the fragment with an empty argument Bundle, so it needs no input to open.
     */
    public static NickNameModifyFragment newInstall() {
        Bundle args = new Bundle();
        NickNameModifyFragment fragment = new NickNameModifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initEventAndData() {
        initToolbarNoBg(mToolBar, true, "昵称修改", mTvTitle);
        // The button was disabled in initLayoutView, so the first edit is what can enable it.
        mEditText.addTextChangedListener(mTextWatcher);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The posted nickname is trimmed, as is the text the watcher below checks.
                String nickName = mEditText.getText().toString().trim();
                PassNickNameEvent event = new PassNickNameEvent();
                event.setNick_name(nickName);
                // The event is posted before pop(), so any registered subscriber receives the
                // nickname while this fragment is still on the stack.
                EventBus.getDefault().post(event);
                pop();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nick_name_modify;
    }

    @Override
    protected void initLayoutView() {
        // Registration lasts until onDestroy, so icon events are delivered for the fragment's
        // whole life, including while it is paused.
        EventBus.getDefault().register(this);
        mToolBar = (Toolbar) mRootView.findViewById(R.id.toolbar);
        mTvTitle = (TextView) mRootView.findViewById(R.id.tvToolbarTitle);
        // Both views are assigned here and used without null checks in initEventAndData, so this
        // lookup has to have run first.
        mEditText = (EditText) mActivity.findViewById(R.id.new_nickname);
        button = (Button) mActivity.findViewById(R.id.nickname_button);
        button.setEnabled(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ChangeNavigationIconEvent event) {
        setHomeNavigationIcon(event.getSkinState());
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NickNameModifyFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NickNameModifyFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * onTextChanged stores the latest text in temp, and afterTextChanged decides the button state
     * from it.
     */
    TextWatcher mTextWatcher = new TextWatcher() {

        private CharSequence temp;//变更后的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = mEditText.getSelectionStart();
            editEnd = mEditText.getSelectionEnd();
            // Whitespace-only input counts as empty: "   " trims to length 0 and disables the
            // button, while " ab " trims to "ab" and enables it.
            if (temp.toString().trim().length() > 0) {
                button.setEnabled(true);
            } else {
                button.setEnabled(false);
            }
        }
    };


}
