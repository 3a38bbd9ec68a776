// Stand-in for the solid.ren skin loader library (not served by any registry). The real one loads resource-only
// skin APKs; here the skin packages are placeholders, so the app keeps its own resources and only the current skin is tracked.
package solid.ren.skinlibrary.loader;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.ISkinUpdate;
import solid.ren.skinlibrary.listener.ILoaderListener;

/**
 * Keeps the current skin: a skin is the file assets/skin/&lt;name&gt;; null means the built-in theme.
 * Must be init(Context)ed before use. Calls are synchronous: listener callbacks run on the calling (main) thread.
 */
public class SkinManager {
    private static final String PREFS = "skin_library";
    private static final String KEY_SKIN = "cur_skin_name";
    private static SkinManager instance;

    private Context context;
    private String curSkinName;
    private final List<ISkinUpdate> observers = new ArrayList<>();

    public static synchronized SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager();
        }
        return instance;
    }

    /** Keeps the application context and restores the skin saved by an earlier run. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        curSkinName = prefs().getString(KEY_SKIN, null);
    }

    public Context getContext() {
        return context;
    }

    /** Name of the current skin file, or null for the built-in theme. */
    public String getCurSkinName() {
        return curSkinName;
    }

    public void attach(ISkinUpdate observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void detach(ISkinUpdate observer) {
        observers.remove(observer);
    }

    public void notifySkinUpdate() {
        for (ISkinUpdate observer : new ArrayList<>(observers)) {
            observer.onThemeUpdate();
        }
    }

    /** Loads the skin file "skin/" + skinName from the app's assets. */
    public void loadSkin(String skinName, ILoaderListener callback) {
        callback.onStart();
        try {
            InputStream in = context.getAssets().open("skin/" + skinName);
            in.close();
        } catch (IOException e) {
            callback.onFailed("skin file not found: " + skinName);
            return;
        }
        setCurSkin(skinName);
        callback.onSuccess();
        notifySkinUpdate();
    }

    /** Goes back to the built-in theme. */
    public void restoreDefaultTheme() {
        setCurSkin(null);
        notifySkinUpdate();
    }

    private void setCurSkin(String skinName) {
        curSkinName = skinName;
        prefs().edit().putString(KEY_SKIN, skinName).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
