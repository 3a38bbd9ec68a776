// Stand-in for the solid.ren skin loader library (not served by any registry). The real one loads resource-only
// skin APKs; here the skin packages are placeholders, so the app keeps its own resources and only the current skin is tracked.
package solid.ren.skinlibrary.attr.base;

import android.view.View;

/**
 * A skinnable view attribute. SkinConfig holds one registered prototype per attribute name;
 * copy() makes the configured instance kept for a view.
 */
public abstract class SkinAttr implements Cloneable {
    /** Registered attribute name, e.g. "dynamicWaveTextColor". */
    public String attrName;
    /** Resource id the value comes from, e.g. R.color.x. */
    public int attrValueRefId;
    /** Resource entry name, e.g. "x". */
    public String attrValueRefName;
    /** Resource type name, e.g. "color" or "drawable". */
    public String attrValueTypeName;

    /** Sets the attribute on the view from the current skin. */
    public abstract void apply(View view);

    /** A copy of this attr (same class) holding the given values. */
    public SkinAttr copy(String attrName, int attrValueRefId, String attrValueRefName, String attrValueTypeName) {
        SkinAttr attr;
        try {
            attr = (SkinAttr) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        attr.attrName = attrName;
        attr.attrValueRefId = attrValueRefId;
        attr.attrValueRefName = attrValueRefName;
        attr.attrValueTypeName = attrValueTypeName;
        return attr;
    }
}
