// Stand-in for the solid.ren skin loader library (not served by any registry). The real one loads resource-only
// skin APKs; here the skin packages are placeholders, so the app keeps its own resources and only the current skin is tracked.
package solid.ren.skinlibrary;

/** Observer told by SkinManager that the skin has changed. */
public interface ISkinUpdate {
    void onThemeUpdate();
}
