// Stand-in for the solid.ren skin loader library (not served by any registry). The real one loads resource-only
// skin APKs; here the skin packages are placeholders, so the app keeps its own resources and only the current skin is tracked.
package solid.ren.skinlibrary.listener;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import solid.ren.skinlibrary.attr.base.DynamicAttr;

/** Registers views created in code with the skin engine. */
public interface IDynamicNewView {
    void dynamicAddView(View view, List<DynamicAttr> pDAttrs);

    void dynamicAddView(View view, String attrName, int attrValueResId);

    void dynamicAddFontView(TextView textView);
}
