package app.web;

import com.tencent.smtt.sdk.WebView;

/** The X5 view's image long-press menu: the same choices as MenuChoiceHandler. */
public final class MenuChoiceListener extends MenuChoiceHandler {
    public MenuChoiceListener(WebHitMenuListener listener, WebView.HitTestResult result) {
        super(listener.activity, result.getExtra(), 1);
    }
}
