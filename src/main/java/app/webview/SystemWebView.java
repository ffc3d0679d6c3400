package app.webview;

import android.content.Context;
import android.webkit.WebView;

/** The system (android.webkit) web view of MainActivity, used when the X5 core cannot be loaded. */
public final class SystemWebView extends WebView {
    public SystemWebView(Context context) {
        super(context);
    }
}
