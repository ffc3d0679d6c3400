/*
 * Each click runs one action on the shared MainActivity, chosen by the kind fixed at construction.
 * Page actions go to whichever web view is active: the X5 one when activeView is an X5Container,
 * the system one otherwise. Share, back, forward and reload do nothing while no web view has been
 * built yet, which is when activeView is null. The menu button opens its popup through a posted
 * task, not directly.
 */
package app.browser.model;

import android.content.Intent;
import android.view.View;

import app.actions.DispatchTask;
import app.actions.OverflowMenuPresenter;
import app.actions.OverflowPopup;
import app.webshell.R;
import app.x5.X5Container;
import browser.web.ui.MainActivity;
import dialog.DialogRegistry;

/**
 * MainActivity's buttons. 0 Skip (splash), 1 header bar Close, 2 header bar Stop, 3 popup Share,
 * 4 back, 5 forward, 6 popup Exit, 7 menu, 8 home, 9 refresh, 10 logo, 11 Retry, 12 Exit,
 * 13 Agree, 14 Decline.
 */
public final class BarClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public BarClickListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        MainActivity activity = this.activity;
        // Worked out once per click; the branches that use it check activeView for null first, and
        // a null activeView is never an X5Container.
        boolean x5 = activity.activeView instanceof X5Container;
        switch (kind) {
            case 0:
                // The home page loads only while the splash root is still visible.
                if (activity.rootView.getVisibility() == View.VISIBLE) {
                    activity.loadHomePage();
                }
                return;
            case 1:
                activity.headerLayer.setVisibility(View.GONE);
                return;
            case 2:
                // Calls pauseAll on DialogRegistry.style, then sets the header buttons as
                // TransferProgressListener does when a download ends: the left one (Start) on, the
                // right one (Stop) off.
                DialogRegistry.style.pauseAll();
                activity.leftButton.setEnabled(true);
                activity.rightButton.setEnabled(false);
                return;
            case 3: {
                activity.popupWindow.dismiss();
                if (activity.activeView == null) {
                    return;
                }
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                // The shared text is the current URL of the active web view, offered through a
                // system chooser titled with the share string.
                send.putExtra(Intent.EXTRA_TEXT, x5 ? activity.x5WebView.getUrl() : activity.systemWebView.getUrl());
                activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share)));
                return;
            }
            case 4:
            case 5:
                if (activity.activeView == null) {
                    return;
                }
                if (x5) {
                    if (kind == 4) {
                        activity.x5WebView.goBack();
                    } else {
                        activity.x5WebView.goForward();
                    }
                } else {
                    if (kind == 4) {
                        activity.systemWebView.goBack();
                    } else {
                        activity.systemWebView.goForward();
                    }
                }
                // Runs after each move so that the back and forward buttons can follow the new
                // history.
                activity.updateNavButtons();
                return;
            case 6:
                activity.popupWindow.dismiss();
                activity.confirmExit();
                return;
            case 7: {
                // A second press closes the open popup; otherwise it opens under the menu button.
                if (activity.popupWindow.isShowing()) {
                    activity.popupWindow.dismiss();
                    return;
                }
                OverflowMenuPresenter presenter = new OverflowMenuPresenter();
                presenter.menuView = activity.menuButton;
                // The OverflowPopup takes the activity's popupWindow anchored to the menu button.
                // Posting the task on the button's queue opens it after this click has been
                // handled, and the presenter keeps the task as pendingOpen.
                presenter.pendingOpen = new DispatchTask(presenter, 0, new OverflowPopup(activity, activity.menuButton));
                activity.menuButton.post(presenter.pendingOpen);
                return;
            }
            case 8:
            case 10:
                // The logo, like the home button, leads to the home page.
                activity.loadHomePage();
                return;
            case 9:
            case 11:
                // Retry hides the error frame, then both reload the page.
                if (kind == 11) {
                    activity.errorFrame.setVisibility(View.GONE);
                }
                // The error frame is hidden even when no web view exists, because that step comes
                // before this check.
                if (activity.activeView == null) {
                    return;
                }
                if (x5) {
                    activity.x5WebView.reload();
                } else {
                    activity.systemWebView.reload();
                }
                return;
            case 13:
                // Agree closes the splash's web frame, then acts like Skip.
                activity.webContainerFrame.setVisibility(View.GONE);
                if (activity.rootView.getVisibility() == View.VISIBLE) {
                    activity.loadHomePage();
                }
                return;
            default:
                // 12 Exit and 14 Decline.
                activity.finish();
        }
    }
}
