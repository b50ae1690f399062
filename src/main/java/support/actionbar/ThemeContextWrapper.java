package support.actionbar;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;

import com.zalrinix.fcdb.mobile.android.phone.shwebank.launcher.R;

/**
 * A context wrapper with its own theme. The theme is created lazily from the
 * theme resource on the first {@link #getTheme()} call and re-applied when
 * {@link #setTheme(int)} changes the resource.
 */
public class ThemeContextWrapper extends ContextWrapper {

    private int themeResId;
    private Resources.Theme theme;

    private Configuration overrideConfiguration;
    private Resources overrideResources;
    private LayoutInflater inflater;

    /**
     * Constructs a new ThemeContextWrapper without a base context.
     */
    public ThemeContextWrapper() {
        // With no base context, anything that reaches getBaseContext() gets null. Examples are
        // theme creation and system services, until attachBaseContext supplies a base.
        super(null);
    }

    /**
     * Constructs a new ContextWrapper, who's base is the provided Context.<br>
     * The provided theme will be used in this context.
     * @param base The context to base this context wrapper on.
     * @param themeResId The theme resource Id to apply on this context wrapper.
     */
    public ThemeContextWrapper(Context base, int themeResId) {
        super(base);
        this.themeResId = themeResId;
    }


    /**
     * Constructs a new ContextWrapper, who's base is the provided Context.<br>
     * The provided theme will be used in this context.
     * @param base The context to base this context wrapper on.
     * @param theme The theme to apply on this context wrapper.
     */
    public ThemeContextWrapper(Context base, Resources.Theme theme) {
        super(base);
        // themeResId stays 0 here, so getTheme returns this theme without applying any style.
        this.theme = theme;
    }

    /**
     * Resolved once and cached. Without an override configuration, these are the base context's
     * resources.
     */
    private Resources resolveResources() {
        if (overrideResources == null){
            if (overrideConfiguration == null){
                overrideResources = super.getResources();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    final Context config = createConfigurationContext(overrideConfiguration);
                    overrideResources = config.getResources();
                }
            }
        }
        return overrideResources;
    }

    private void initializeTheme() {
        // Computed before the theme is created, so onApplyThemeResource can tell whether the theme
        // is new.
        final boolean first = theme == null;
        if (first) {
            theme = getResources().newTheme();
            // The local variable shadows the field. The new theme first copies the base context's
            // theme, so the style resource is layered on top of it.
            Resources.Theme theme = getBaseContext().getTheme();
            if (theme != null) {
                this.theme.setTo(theme);
            }
        }
        // Runs on every call. setTheme therefore layers the new style onto the existing theme
        // rather than rebuilding it.
        onApplyThemeResource(theme, themeResId, first);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    public int getThemeResId() {
        return themeResId;
    }

    /**
     * Called by {@link #setTheme} and {@link #getTheme} to apply a theme resource to the current
     * WrappedContext that will initialize the Theme.
     *
     * @param theme The Theme object being modified.
     * @param resid The theme style resource being applied to <var>theme</var>.
     * @param first Set to true if this is the first time a style is being
     *            applied to <var>theme</var>.
     */
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        // With force set to true, attributes in resid replace values already present in the theme.
        theme.applyStyle(resid, true);
    }

    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    @Override
    public Resources getResources() {
        return resolveResources();
    }

    @Override
    public Object getSystemService(String name) {
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (inflater == null) {
                // Cloned with this wrapper as its context, so inflated views see this theme. It is
                // cached after the first request. All other services come from the base context.
                inflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
            }
            return inflater;
        }
        return getBaseContext().getSystemService(name);
    }

    @Override
    public Resources.Theme getTheme() {
        if (theme != null) {
            return theme;
        }

        // 0 means no theme resource was given, so the default style is used.
        if (themeResId == 0) {
            themeResId = R.style.Theme_AppCompat_Light;
        }
        initializeTheme();

        return theme;
    }

    @Override
    public void setTheme(int resid) {
        // Repeating the current id does nothing. A new id is applied over the current theme, or
        // creates the theme if none exists yet.
        if (themeResId != resid) {
            // Set the theme and force a reload
            themeResId = resid;
            initializeTheme();
        }
    }
}
