/*
 * Abstract contract in which subclasses own the title, subtitle, custom view, menu and lifecycle,
 * while the base stores only a client tag and the title-optional flag.
 */
package support.actionbar;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

/**
 * Base class for a contextual mode with a title, subtitle, custom view and menu.
 */
public abstract class ActionMode {
    /**
     * Client hooks: StandaloneActionMode calls onPrepareActionMode from invalidate,
     * onActionItemClicked on menu selection, and onDestroyActionMode from finish.
     */
    public interface ActionModeCallback {
        boolean onCreateActionMode(ActionMode mode, Menu menu);

        boolean onPrepareActionMode(ActionMode mode, Menu menu);

        boolean onActionItemClicked(ActionMode mode, MenuItem item);

        void onDestroyActionMode(ActionMode mode);
    }

    /**
     * Opaque client data; the mode only stores and returns it.
     */
    private Object tag;
    /**
     * False until set; subclasses that override setTitleOptional must call super to keep
     * isTitleOptional accurate.
     */
    private boolean titleOptional;

    public abstract View getCustomView();

    public abstract Menu getMenu();

    public abstract MenuInflater getMenuInflater();

    public abstract CharSequence getSubtitle();

    public Object getTag() {
        return tag;
    }

    public abstract CharSequence getTitle();

    public boolean isTitleOptional() {
        return titleOptional;
    }

    public abstract void invalidate();

    public abstract boolean isUiFocusable();

    public abstract void setCustomView(View view);

    public abstract void setSubtitle(CharSequence subtitle);

    public abstract void setSubtitleRes(int resId);

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public abstract void setTitle(CharSequence title);

    public abstract void setTitleRes(int resId);

    public void setTitleOptional(boolean titleOptional) {
        this.titleOptional = titleOptional;
    }

    public abstract void finish();
}
