// Stand-in for the ShareSDK library (not served by any registry): only the members the app calls.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    /** A handle on the named platform; its sign-in state lives in the app's preferences. */
    public static Platform getPlatform(Context context, String name) {
        return new Platform(context, name);
    }
}
