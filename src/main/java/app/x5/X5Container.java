package app.x5;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.client.core.widget.AppWebView;

/** The view group that holds the X5 web view in MainActivity's layout (MainActivity.activeView). */
public final class X5Container extends FrameLayout {
    public X5Container(Context context, AppWebView webView) {
        super(context);
        addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
