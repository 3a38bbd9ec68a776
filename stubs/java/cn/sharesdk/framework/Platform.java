// Stand-in for the ShareSDK library (not served by any registry): only the members the app calls.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

/**
 * A sign-in / share platform. Without the vendor service it signs in a local account that is
 * created once per platform and kept in the SharedPreferences file {@link #PREFS}; sharing is
 * logged under the tag "ShareSDK". Results reach the listener later on the main thread.
 */
public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private static final String PREFS = "sharesdk_stub_accounts";
    private static final String TAG = "ShareSDK";

    private final Context mContext;
    private final String mName;
    private PlatformActionListener mListener;
    private ShareParams mLastShare;

    Platform(Context context, String name) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mName = name;
    }

    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Forgets the authorisation; the account itself stays the same for this install. */
    public void removeAccount() {
        prefs().edit().putBoolean(mName + ".authorized", false).apply();
    }

    /** Signs in (creating the local account on first use) and reports ACTION_USER_INFOR. */
    public void showUser(String account) {
        SharedPreferences prefs = prefs();
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(mName + ".userId")) {
            String id = UUID.randomUUID().toString().replace("-", "");
            editor.putString(mName + ".userId", id)
                    .putString(mName + ".userName", mName + "用户" + id.substring(0, 6))
                    .putString(mName + ".userIcon", "http://avatar.invalid/" + mName + "/" + id + ".png")
                    .putString(mName + ".token", UUID.randomUUID().toString().replace("-", ""));
        }
        editor.putBoolean(mName + ".authorized", true).commit();
        final HashMap<String, Object> res = new HashMap<String, Object>();
        PlatformDb db = getDb();
        res.put("userId", db.getUserId());
        res.put("nickname", db.getUserName());
        res.put("icon", db.getUserIcon());
        complete(ACTION_USER_INFOR, res);
    }

    /** The signed-in account, or null when not authorised. */
    public PlatformDb getDb() {
        SharedPreferences prefs = prefs();
        if (!prefs.getBoolean(mName + ".authorized", false)) {
            return null;
        }
        return new PlatformDb(prefs.getString(mName + ".userId", null),
                prefs.getString(mName + ".userName", null),
                prefs.getString(mName + ".userIcon", null),
                prefs.getString(mName + ".token", null));
    }

    public void share(ShareParams params) {
        mLastShare = params;
        Log.i(TAG, "share " + mName + ": " + params);
        complete(ACTION_SHARE, new HashMap<String, Object>());
    }

    private void complete(final int action, final HashMap<String, Object> res) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onComplete(Platform.this, action, res);
                }
            }
        });
    }

    public static class ShareParams {
        private String mText;
        private String mTitleUrl;
        private String mUrl;
        private String mImageUrl;
        private int mShareType;

        public ShareParams() {
        }

        public void setText(String text) {
            mText = text;
        }

        public void setTitleUrl(String titleUrl) {
            mTitleUrl = titleUrl;
        }

        public void setUrl(String url) {
            mUrl = url;
        }

        public void setImageUrl(String imageUrl) {
            mImageUrl = imageUrl;
        }

        public void setShareType(int shareType) {
            mShareType = shareType;
        }

        @Override
        public String toString() {
            return "text=" + mText + " titleUrl=" + mTitleUrl + " url=" + mUrl
                    + " imageUrl=" + mImageUrl + " shareType=" + mShareType;
        }
    }
}
