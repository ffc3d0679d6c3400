/*
 * Listens on the address field and, when Enter is pressed down, passes the field's current text to
 * the host activity's loadUrl. A static helper Base64-decodes a string, keeps only the text after
 * a fixed separator, and turns escaped quotes and newlines back into real characters. The listener
 * keeps no state beyond the activity reference passed to its constructor.
 */
package app.browser.model;

import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import browser.web.ui.MainActivity;

public final class EnterKeyListener implements View.OnKeyListener {
    public final MainActivity host;

    public EnterKeyListener(MainActivity mainActivity) {
        this.host = mainActivity;
        tagLabel();
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only the key-down action of Enter loads a URL, so the key-up that follows the same press
        // does not trigger a second load.
        if (keyCode != KeyEvent.KEYCODE_ENTER || keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        MainActivity mainActivity = this.host;
        mainActivity.loadUrl(mainActivity.addressEdit.getText().toString());
        // Returning false even after loading leaves the event unconsumed, so the view still
        // applies its own handling of the key.
        return false;
    }

    // Base64-decodes the input and keeps the part after the separator, unescaping quotes and newlines;
    // returns the input unchanged if that fails.
    public static String decodeSnippet(String str) {
        String str2;
        try {
            Thread.yield();
            byte[] decode = Base64.decode(str, 0);
            Thread.yield();
            String decoded = new String(decode);
            tagLabel();
            Runtime.getRuntime();
            String[] parts = decoded.split("\u01d6\u01da\u0109");
            SystemClock.uptimeMillis();
            // When the decoded text has no separator, split returns one element and reading index
            // 1 throws; the catch then returns the original encoded input rather than an empty
            // result.
            str2 = parts[1];
        } catch (Exception e) {
            tagLabel();
            return str;
        }
        Locale.getDefault();
        tagLabel();
        traceValues("\\'", "\\'");
        tagLabel();
        traceValues("'", "'");
        // Unescaping runs in a fixed order: backslash-quote becomes a quote, then backslash-n
        // becomes a line break, then backslash-r is removed outright; for example the characters
        // a, backslash, n, b become a, line break, b.
        str = str2.replace("\\'", "'");
        Locale.getDefault();
        tagLabel();
        traceValues("\\n", "\\n");
        tagLabel();
        traceValues("\n", "\n");
        str = str.replace("\\n", "\n");
        System.nanoTime();
        tagLabel();
        traceValues("\\r", "\\r");
        tagLabel();
        Calendar.getInstance();
        str = str.replace("\\r", "");
        Collections.emptySet();
        tagLabel();
        return str;
    }

    public static void traceValues(String str, String str2) {
    }

    public static String tagLabel() {
        return "sw2v432inlngnxi2ox5y2tylime21y2rcl";
    }
}
