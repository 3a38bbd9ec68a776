// Stand-in for the solid.ren skin loader library (not served by any registry). The real one loads resource-only
// skin APKs; here the skin packages are placeholders, so the app keeps its own resources and only the current skin is tracked.
package solid.ren.skinlibrary.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import solid.ren.skinlibrary.loader.SkinManager;

/** Resource values for the current skin: always the app's own resources here. */
public class SkinResourcesUtils {

    public static int getColor(int resId) {
        return ContextCompat.getColor(SkinManager.getInstance().getContext(), resId);
    }

    /** The drawable for the id; a color id gives a ColorDrawable. */
    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(SkinManager.getInstance().getContext(), resId);
    }
}
