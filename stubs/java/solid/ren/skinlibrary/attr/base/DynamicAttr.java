// Stand-in for the solid.ren skin loader library (not served by any registry). The real one loads resource-only
// skin APKs; here the skin packages are placeholders, so the app keeps its own resources and only the current skin is tracked.
package solid.ren.skinlibrary.attr.base;

/** An attribute name (as registered in SkinConfig) and the resource id it takes its value from. */
public class DynamicAttr {
    public String attrName;
    public int refResId;

    public DynamicAttr(String attrName, int refResId) {
        this.attrName = attrName;
        this.refResId = refResId;
    }
}
