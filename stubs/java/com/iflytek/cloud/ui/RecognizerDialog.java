// Stand-in for the iFlytek MSC speech library (not served by any registry): only the members the app calls.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Dictation dialog. Without the speech service the words are typed: the "完成" button hands
 * the text to the listener as a recognition result (one segment holding the whole text,
 * isLast=false, then an empty result with isLast=true); empty text gives error 10118
 * "您好像没有说话哦". The dialog then closes.
 */
public class RecognizerDialog extends Dialog {
    private static final int ERROR_NO_MATCH = 10118;

    private final HashMap<String, String> mParams = new HashMap<String, String>();
    private RecognizerDialogListener mListener;
    private final EditText mInput;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        root.setMinimumWidth(pad * 16);

        mInput = new EditText(context);
        mInput.setHint("请输入要说的话");
        mInput.setTextColor(0xFF333333);
        mInput.setHintTextColor(0xFF999999);
        root.addView(mInput, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Button done = new Button(context);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishInput();
            }
        });
        root.addView(done, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        if (initListener != null) {
            initListener.onInit(0);
        }
    }

    public boolean setParameter(String key, String value) {
        // Parameters are stored in this stub but never read, so they have no effect on what the
        // dialog does, unlike the iFlytek dialog, where they configure the recognition session.
        mParams.put(key, value);
        return true;
    }

    public void setListener(RecognizerDialogListener listener) {
        mListener = listener;
    }

    private void finishInput() {
        String text = mInput.getText().toString().trim();
        mInput.setText("");
        RecognizerDialogListener listener = mListener;
        if (listener != null) {
            if (TextUtils.isEmpty(text)) {
                listener.onError(new SpeechError(ERROR_NO_MATCH, "您好像没有说话哦"));
            } else {
                listener.onResult(new RecognizerResult(resultJson(text, false)), false);
                listener.onResult(new RecognizerResult(resultJson(null, true)), true);
            }
        }
        dismiss();
    }

    private static String resultJson(String text, boolean isLast) {
        try {
            JSONArray ws = new JSONArray();
            if (text != null) {
                JSONArray cw = new JSONArray();
                cw.put(new JSONObject().put("w", text));
                ws.put(new JSONObject().put("cw", cw));
            }
            // This stub writes only the ls and ws fields, while iFlytek results also carry fields
            // such as sn, bg and ed.
            return new JSONObject().put("ls", isLast).put("ws", ws).toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
