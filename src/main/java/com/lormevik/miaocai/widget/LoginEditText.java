package com.lormevik.miaocai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 登录/注册页的手机号与密码输入框; the input type and hint come from the layout.
 */
public class LoginEditText extends EditText {

    public LoginEditText(Context context) {
        super(context);
    }

    public LoginEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
