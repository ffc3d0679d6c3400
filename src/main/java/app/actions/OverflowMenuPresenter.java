package app.actions;

import android.view.View;

import menu.MenuModel;

/** State of the overflow menu: the view it opens from, its popup once shown and the open still pending. */
public final class OverflowMenuPresenter {
    public MenuModel menu;
    public View menuView;
    public OverflowPopup overflowPopup;
    // The DispatchTask (kind 0) posted to open the popup; cleared when it has run.
    public Runnable pendingOpen;
}
