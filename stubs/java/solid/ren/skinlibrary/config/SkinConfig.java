// Stand-in for the solid.ren skin loader library (not served by any registry). The real one loads resource-only
// skin APKs; here the skin packages are placeholders, so the app keeps its own resources and only the current skin is tracked.
package solid.ren.skinlibrary.config;

import java.util.HashMap;
import java.util.Map;

import solid.ren.skinlibrary.attr.base.SkinAttr;

/** Registry of the skinnable attributes, by name. */
public class SkinConfig {
    private static final Map<String, SkinAttr> SUPPORT_ATTRS = new HashMap<>();

    public static void addSupportAttr(String attrName, SkinAttr skinAttr) {
        SUPPORT_ATTRS.put(attrName, skinAttr);
    }

    /** A fresh attr for the name filled with the resource values, or null if the name is not registered. */
    public static SkinAttr getSupportAttr(String attrName, int attrValueRefId, String attrValueRefName,
                                          String attrValueTypeName) {
        SkinAttr prototype = SUPPORT_ATTRS.get(attrName);
        if (prototype == null) {
            return null;
        }
        return prototype.copy(attrName, attrValueRefId, attrValueRefName, attrValueTypeName);
    }
}
