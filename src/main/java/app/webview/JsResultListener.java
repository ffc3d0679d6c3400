package app.webview;

import android.content.DialogInterface;

/**
 * Answers a page's JavaScript alert (kinds 0, 1) or confirm (kinds 2, 3): odd kinds confirm, even
 * kinds cancel. The result is android.webkit.JsResult (system view) or the X5 JsResult.
 */
public final class JsResultListener implements DialogInterface.OnClickListener {
    public final Object result;
    public final int kind;

    public JsResultListener(Object result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean confirm = kind == 1 || kind == 3;
        if (result instanceof android.webkit.JsResult) {
            android.webkit.JsResult jsResult = (android.webkit.JsResult) result;
            if (confirm) {
                jsResult.confirm();
            } else {
                jsResult.cancel();
            }
        } else {
            com.tencent.smtt.export.external.interfaces.JsResult jsResult = (com.tencent.smtt.export.external.interfaces.JsResult) result;
            if (confirm) {
                jsResult.confirm();
            } else {
                jsResult.cancel();
            }
        }
    }
}
