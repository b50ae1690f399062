/*
 * Answers layout questions from a Context's application info, display metrics, configuration and
 * action bar resources. Every method reads fresh values on each call, so results follow the
 * current configuration.
 */
package support.actionbar;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.ViewConfiguration;

import com.zalrinix.fcdb.mobile.android.phone.shwebank.launcher.R;

public class ScreenInfo {
    private Context context;

    private ScreenInfo(Context context) {
        this.context = context;
    }

    public static ScreenInfo create(Context context) {
        return new ScreenInfo(context);
    }

    public boolean isPreIcsTarget() {
        return context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Integer division rounds down; for example, 1081 px gives 540.
     */
    public int getHalfScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels / 2;
    }

    /**
     * Returns 2 to 5 from the dp configuration: for example, 320x480 gives 2, 360x640 gives 3, and
     * 540x960 gives 4, while a width or smallest width above 600 gives 5.
     */
    public int getScreenSizeTier() {
        Configuration config = context.getResources().getConfiguration();
        int width = config.screenWidthDp;
        int height = config.screenHeightDp;

        int generalTier;
        if (config.smallestScreenWidthDp <= 600 && width <= 600 && (width <= 960 || height <= 720) && (width <= 720 || height <= 960)) {
            if (width < 500 && (width <= 640 || height <= 480) && (width <= 480 || height <= 640)) {
                if (width >= 360) {
                    generalTier = 3;
                } else {
                    generalTier = 2;
                }
            } else {
                generalTier = 4;
            }
        } else {
            generalTier = 5;
        }

        return generalTier;
    }

    public int getTabMaxWidth() {
        return context.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_stacked_tab_max_width);
    }

    /**
     * Takes the height from the ActionBar style attribute, or 0 if it is unset. With stacked tabs
     * the height is capped, so a 112 px height against a 96 px maximum yields 96. The TypedArray
     * is recycled only after all reads.
     */
    public int getActionBarHeight() {
        TypedArray a = context.obtainStyledAttributes(null, R.styleable.ActionBar,
                R.attr.actionBarStyle, 0);
        int height = a.getLayoutDimension(R.styleable.ActionBar_height, 0);

        Resources r = context.getResources();
        int result;
        if (hasEmbeddedTabs()) {
            result = height;
        } else {
            // Stacked tabs are limited to abc_action_bar_stacked_max_height
            int maxHeight = r.getDimensionPixelSize(R.dimen.abc_action_bar_stacked_max_height);
            result = height < maxHeight ? height : maxHeight;
        }
        a.recycle();
        return result;
    }

    public boolean hasEmbeddedTabs() {
        Resources r = context.getResources();
        return r.getBoolean(R.bool.abc_action_bar_embed_tabs);
    }

    /**
     * From KitKat on this is always true; on earlier versions, only devices without a permanent
     * menu key show the button.
     */
    public boolean showsOverflowButton() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return true;
        } else {
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }
}
