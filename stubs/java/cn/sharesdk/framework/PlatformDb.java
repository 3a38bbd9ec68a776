// Stand-in for the ShareSDK library (not served by any registry): only the members the app calls.
package cn.sharesdk.framework;

/** The signed-in account of a platform. */
public class PlatformDb {
    private final String mUserId;
    private final String mUserName;
    private final String mUserIcon;
    private final String mToken;

    PlatformDb(String userId, String userName, String userIcon, String token) {
        mUserId = userId;
        mUserName = userName;
        mUserIcon = userIcon;
        mToken = token;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getUserIcon() {
        return mUserIcon;
    }

    public String getToken() {
        return mToken;
    }
}
