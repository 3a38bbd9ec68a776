// Stand-in for the solid.ren skin loader library (not served by any registry). The real one loads resource-only
// skin APKs; here the skin packages are placeholders, so the app keeps its own resources and only the current skin is tracked.
package solid.ren.skinlibrary.base;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.ISkinUpdate;
import solid.ren.skinlibrary.attr.base.DynamicAttr;
import solid.ren.skinlibrary.attr.base.SkinAttr;
import solid.ren.skinlibrary.config.SkinConfig;
import solid.ren.skinlibrary.listener.IDynamicNewView;
import solid.ren.skinlibrary.loader.SkinManager;

/**
 * Host activity for skinnable views: keeps each (view, attr) registered through dynamicAddView,
 * applies it at once and again whenever the skin changes.
 */
public class SkinBaseActivity extends AppCompatActivity implements ISkinUpdate, IDynamicNewView {
    private final List<View> skinViews = new ArrayList<>();
    private final List<SkinAttr> skinAttrs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SkinManager.getInstance().attach(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SkinManager.getInstance().detach(this);
        skinViews.clear();
        skinAttrs.clear();
    }

    @Override
    public void onThemeUpdate() {
        for (int i = 0; i < skinViews.size(); i++) {
            skinAttrs.get(i).apply(skinViews.get(i));
        }
    }

    @Override
    public void dynamicAddView(View view, List<DynamicAttr> pDAttrs) {
        for (DynamicAttr dynamicAttr : pDAttrs) {
            dynamicAddView(view, dynamicAttr.attrName, dynamicAttr.refResId);
        }
    }

    /** Attr names not registered in SkinConfig are ignored. */
    @Override
    public void dynamicAddView(View view, String attrName, int attrValueResId) {
        Resources resources = getResources();
        SkinAttr attr = SkinConfig.getSupportAttr(attrName, attrValueResId,
                resources.getResourceEntryName(attrValueResId), resources.getResourceTypeName(attrValueResId));
        if (attr == null) {
            return;
        }
        skinViews.add(view);
        skinAttrs.add(attr);
        attr.apply(view);
    }

    /** No fonts are switched. */
    @Override
    public void dynamicAddFontView(TextView textView) {
    }
}
