/*
 * Runs an action mode whose title, subtitle and custom view are stored on an ActionBarContextView,
 * with a MenuBuilder holding its items. Menu selections reach the client through
 * onMenuItemSelected and on to the callback's onActionItemClicked. Both invalidate and menu mode
 * changes re-run onPrepareActionMode, and finish ends the mode by calling onDestroyActionMode.
 */
package support.actionbar;

import android.content.Context;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ActionBarContextView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import java.lang.ref.WeakReference;

/**
 * Action mode displayed through an {@link ActionBarContextView}.
 */
public class StandaloneActionMode extends ActionMode implements MenuBuilder.Callback {
    private Context context;
    private ActionBarContextView actionModeView;
    /**
     * Held weakly, so getCustomView can return null once the view is no longer referenced
     * elsewhere.
     */
    private WeakReference<View> customViewRef;
    private ActionModeCallback callback;
    private MenuBuilder menu;
    /**
     * Set by the first finish call and never cleared, so onDestroyActionMode runs at most once per
     * instance.
     */
    private boolean finished;

    public StandaloneActionMode(Context context, ActionBarContextView view, ActionModeCallback callback, boolean isFocusable) {
        this.context = context;
        this.actionModeView = view;
        this.callback = callback;
        // The menu uses the context view's context, unlike string lookups, which use the
        // constructor's context. Items default to show-as-action 1, which is
        // SHOW_AS_ACTION_IF_ROOM, and selections are routed back to this object.
        menu = new MenuBuilder(view.getContext()).setDefaultShowAsAction(1);
        menu.setCallback(this);
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        return callback.onActionItemClicked(this, item);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        // Re-preparing first lets the callback update items before the overflow menu is shown.
        invalidate();
        actionModeView.showOverflowMenu();
    }

    @Override
    public void finish() {
        if (finished) return;

        finished = true;
        actionModeView.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        callback.onDestroyActionMode(this);
    }

    @Override
    public View getCustomView() {
        return customViewRef != null ? customViewRef.get() : null;
    }

    @Override
    public Menu getMenu() {
        return menu;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // A new inflater is built on each call.
        return new SupportMenuInflater(this.actionModeView.getContext());
    }

    @Override
    public CharSequence getSubtitle() {
        return this.actionModeView.getSubtitle();
    }

    @Override
    public CharSequence getTitle() {
        return this.actionModeView.getTitle();
    }

    @Override
    public void invalidate() {
        callback.onPrepareActionMode(this, menu);
    }

    @Override
    public boolean isUiFocusable() {
        return actionModeView.isFocusable();
    }


    @Override
    public void setCustomView(View view) {
        this.actionModeView.setCustomView(view);
        this.customViewRef = view != null ?
                new WeakReference<>(view) :
                null;
    }

    @Override
    public void setSubtitleRes(int resId) {
        setSubtitle(context.getString(resId));
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        actionModeView.setSubtitle(subtitle);
    }

    @Override
    public void setTitleRes(int resId) {
        setTitle(context.getString(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        actionModeView.setTitle(title);
    }

    @Override
    public void setTitleOptional(boolean titleOptional) {
        // Calls super first so that isTitleOptional reports the same flag the view received.
        super.setTitleOptional(titleOptional);
        actionModeView.setTitleOptional(titleOptional);
    }
}
