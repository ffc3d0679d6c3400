package app.actions;

import android.view.View;
import android.widget.PopupWindow;

import browser.web.ui.MainActivity;

/** The overflow popup: MainActivity's popupWindow (layout ae) dropped down from anchorView. */
public final class OverflowPopup {
    public final PopupWindow popupWindow;
    public final View anchorView;

    public OverflowPopup(MainActivity activity, View anchorView) {
        this.popupWindow = activity.popupWindow;
        this.anchorView = anchorView;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    // The offsets apply only when useOffsets is set; the popup has no title to show.
    public void show(int xOffset, int yOffset, boolean useOffsets, boolean showTitle) {
        if (useOffsets) {
            popupWindow.showAsDropDown(anchorView, xOffset, yOffset);
        } else {
            popupWindow.showAsDropDown(anchorView);
        }
    }
}
