/*
 * Handles clicks with one listener class whose integer kind, fixed at construction, picks among
 * four behaviours: running a callback, forwarding a menu item selection to a window callback,
 * configuring and starting a dialog builder while toggling two MainActivity buttons, or copying an
 * EditText's text to the clipboard and showing a toast. The meaning of the shared target and owner
 * fields depends on that kind, so each constructor must pair the kind with matching object types
 * or onClick fails on a cast. Text the click paths need is kept encoded and resolved at click time
 * through decodeText followed by TextDecoder.decode.
 */
package app.actions;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.res.Resources;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Calendar;

import action.ActionCallback;
import app.browser.model.TransferProgressListener;
import browser.web.ui.MainActivity;
import app.client.core.TextDecoder;
import dialog.DialogBuilder;
import dialog.DialogRegistry;
import dialog.DialogStyle;
import menu.MenuItemImpl;

public final class ActionClickListener implements View.OnClickListener {

    // Base64-decodes the input, keeps the part after the separator and unescapes it;
    // returns the input unchanged if it cannot be decoded.
    public static String decodeText(String encoded) {
        String payload;

        try {
            Parcel.obtain();
            // A malformed Base64 input throws IllegalArgumentException here, which the catch turns
            // into returning the input as is.
            byte[] decodedBytes = Base64.decode(encoded, Base64.DEFAULT);
            VelocityTracker.obtain();
            // Bytes are turned into text with the platform default charset.
            String decodedString = new String(decodedBytes);
            ViewConfiguration.getPressedStateDuration();
            String[] parts = decodedString.split("fùā");
            Calendar.getInstance();
            // Only the segment between the first and second separator is kept; if the separator is
            // absent, parts has one element and this throws, so the catch returns the input
            // unchanged.
            payload = parts[1];
        } catch (Exception e) {

            return encoded;
        }

        Looper.getMainLooper();

        // Unescaping runs in this order: backslash-quote becomes a quote, then a literal
        // backslash-n becomes a newline, e.g. the payload a\nb becomes a, newline, b.
        String result = payload.replace("\\'", "'");

        Calendar.getInstance();
        Runtime.getRuntime();
        String resultv2 = result.replace("\\n", "\n");

        Resources.getSystem();
        ViewConfiguration.getLongPressTimeout();
        // The two-character sequence backslash-r is dropped rather than turned into a carriage
        // return.
        String finalresult = resultv2.replace("\\r", "");
        Runtime.getRuntime();

        return finalresult;
    }

    // Selects which action onClick performs.
    public final int kind;
    /**
     * What target and owner hold depends on kind: an ActionCallback for 0, a MenuItemImpl for 1, a
     * String for 2, an Activity otherwise.
     */
    public final Object target;
    /**
     * Holds a MenuHolder for kind 1, the MainActivity for kind 2 and an EditText otherwise.
     */
    public final Object owner;

    /**
     * Kind 3 is not matched by any case, so these listeners run the default clipboard branch.
     */
    public ActionClickListener(Activity activity, EditText editText) {
        this.kind = 3;
        target = activity;
        owner = editText;
    }

    /**
     * The callback goes to owner and the value to target, the reverse of their parameter order;
     * kind 2 needs a MainActivity callback and a String value.
     */
    public ActionClickListener(KeyEvent.Callback callback, Object value, int kind) {
        this.kind = kind;
        owner = callback;
        target = value;
    }

    public ActionClickListener(MenuHolder menuHolder) {
        this.kind = 1;
        this.owner = menuHolder;
        // The menu item is built once here from the holder's view context and title and reused on
        // every click.
        this.target = new MenuItemImpl(menuHolder.view.getContext(), menuHolder.title);
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((ActionCallback) this.target).onAction();
                return;
            case 1:
                MenuHolder menuHolder = (MenuHolder) this.owner;
                Window.Callback callback = menuHolder.windowCallback;
                // Selection is forwarded only once a window callback exists and the menu has been
                // prepared; otherwise the click is ignored.
                if (callback != null && menuHolder.menuPrepared) {
                    callback.onMenuItemSelected(0, (MenuItemImpl) this.target);
                }
                return;
            case 2:
                Object sharedStyle = DialogStyle.shared;
                DialogStyle style = DialogRegistry.style;
                // target supplies the builder's constructor argument, so a non-String target fails
                // here with ClassCastException.
                DialogBuilder builder = new DialogBuilder((String) target);
                String encodedName = "YcecxINmw7nEgTdwK0laY1NOeDVySG1zU0RMM05rWTJGeVpDOVFhV04wZFhKbGM4ZWF4NXJFZzhlY3g1VEVqdz09ZsO5xIHDuseaxIM=";

                builder.name = TextDecoder.decode(decodeText(encodedName));
                builder.enabled = true;
                builder.extra = null;

                builder.interval = 300;
                builder.config.settings.threshold = 400;
                builder.listener = new TransferProgressListener(this);

                // Checked before start so the builder is never started while already marked
                // started; the click then ends with an exception and the buttons stay unchanged.
                if (builder.started) {
                    String encodedMessage = "x5THlMSFZsO5xIF4NXhqeEkvSG1zZWF4SU5KWmlCNWIzVWdjM1JoY25RZ2RHaGxJSFJoYzJzZ2JXRnVkV0ZzYkhrc0lHbDBJRzFsWVc1eklIUm9hWE1nZEdGemF5QmtiMlZ6Ymx3bmRDQmlaV3h2Ym1jZ2RHOGdZU0J4ZFdWMVpTd2djMjhnZVc5MUlHMTFjM1FnYm05MElHbHVkbTlyWlNCQ1lYTmxSRzkzYm14dllXUlVZWE5ySTNKbFlXUjVLQ2tnYjNJZ1NXNVJkV1YxWlZSaGMyc2paVzV4ZFdWMVpTZ3BJR0psWm05eVpTQjViM1VnYzNSaGNuUW9LU0IwYUdseklHMWxkR2h2WkM0Z1JtOXlJR1JsZEdGcGJEb2dTV1lnZEdocGN5QjBZWE5ySUdSdlpYTnVYQ2QwSUdKbGJHOXVaeUIwYnlCaElIRjFaWFZsTENCM2FHRjBJR2x6SUdwMWMzUWdZVzRnYVhOdmJHRjBaV1FnZEdGemF5d2dlVzkxSUdwMWMzUWdibVZsWkNCMGJ5QnBiblp2YTJVZ1FtRnpaVVJ2ZDI1c2IyRmtWR0Z6YXlOemRHRnlkQ2dwSUhSdklITjBZWEowSUhSb2FYTWdkR0Z6YXl3Z2RHaGhkRnduY3lCaGJHd3VJRWx1SUc5MGFHVnlJSGR2Y21SekxDQkpaaUIwYUdseklIUmhjMnNnWkc5bGMyNWNKM1FnWW1Wc2IyNW5JSFJ2SUdFZ2NYVmxkV1VzSUhsdmRTQnRkWE4wSUc1dmRDQnBiblp2YTJVZ1FtRnpaVVJ2ZDI1c2IyRmtWR0Z6YXlOeVpXRmtlU2dwSUcxbGRHaHZaQ0J2Y2lCSmJsRjFaWFZsVkdGemF5TmxibkYxWlhWbEtDa2diV1YwYUc5a0lHSmxabTl5WlNCcGJuWnZhMlVnUW1GelpVUnZkMjVzYjJGa1ZHRnpheU56ZEdGeWRDZ3BMQ0JKWmlCNWIzVWdaRzhnZEdoaGRDQmhibVFnYVdZZ2RHaGxjbVVnYVhNZ2RHaGxJSE5oYldVZ2JHbHpkR1Z1WlhJZ2IySnFaV04wSUhSdklITjBZWEowSUdFZ2NYVmxkV1VnYVc0Z1lXNXZkR2hsY2lCMGFISmxZV1FzSUhSb2FYTWdkR0Z6YXlCdFlYa2dZbVVnWVhOelpXMWliR1ZrSUdKNUlIUm9aU0J4ZFdWMVpTd2dhVzRnZEdoaGRDQmpZWE5sTENCM2FHVnVJSGx2ZFNCcGJuWnZhMlVnUW1GelpVUnZkMjVzYjJGa1ZHRnpheU56ZEdGeWRDZ3BJRzFoYm5WaGJHeDVJSFJ2SUhOMFlYSjBJSFJvYVhNZ2RHRnpheUJ2Y2lCMGFHbHpJSFJoYzJzZ2FYTWdjM1JoY25SbFpDQmllU0IwYUdVZ2NYVmxkV1VzSUhSb1pYSmxJR2x6SUdGdUlHVjRZMlZ3ZEdsdmJpQmlkWEpwWldRZ2FXNGdkR2hsY21Vc0lHSmxZMkYxYzJVZ2RHaHBjeUIwWVhOcklHOWlhbVZqZENCcGN5QnpkR0Z5ZEdWa0lIUjNieUIwYVcxbGN5QjNhWFJvYjNWMElHUmxZMnhoY21VZ1FtRnpaVVJ2ZDI1c2IyRmtWR0Z6YXlOeVpYVnpaU2dwSURvZ01TNGdlVzkxSUdsdWRtOXJaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM04wWVhKMEtDa2diV0Z1ZFdGc2JIazdJQ0F5TGlCMGFHVWdjWFZsZFdVZ2MzUmhjblFnZEdocGN5QjBZWE5ySUdGMWRHOXRZWFJwWTJGc2JIa3V4NXJIbXNTRDdwK0l3N25Fa1E9PWbDucSBx5zun4jEhQ==";

                    throw new IllegalStateException(TextDecoder.decode(decodeText(encodedMessage)));
                }

                builder.start();
                // Buttons are toggled only after start returns, leaving the left one disabled and
                // the right one enabled.
                MainActivity mainActivity = (MainActivity) this.owner;
                mainActivity.leftButton.setEnabled(false);
                mainActivity.rightButton.setEnabled(true);
                return;
            default:
                // Copies the text field's content to the clipboard and confirms with a toast.
                Activity activity = (Activity) this.target;

                String encodedService = "x5pjxIdmw7nEgXc3bkhtc1NSeDVySG1zU0RZMnhwY0dKdllYSmt4NXJIbXNTRFltTEVrdz09ZsO5xIHHmMeWxIc=";

                ((ClipboardManager) activity.getSystemService(TextDecoder.decode(decodeText(encodedService))))
                        .setPrimaryClip(ClipData.newPlainText(((EditText) this.owner).getText(), ((EditText) this.owner).getText()));

                Activity context = (Activity) this.target;
                String encodedText = "ZcecxIlmw7nEgVlzTzV4SlBIbXNlYXhJUG1uTHJsbWFqbm9JSGx0N0xudTQvbWk3Zm90SjNsaUxEbGlhcmxpSWZtbmIvSG1zZWF4SVBIbG1QRWxRPT1mw7nEgWJmxIk=";

                String text = TextDecoder.decode(decodeText(encodedText));

                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                return;
        }
    }

    /**
     * Returns a fixed string; nothing in this class calls it.
     */
    public static String marker(){return "wpbt_1g2k12ygmj4mkhqyjpm6gvz9b_kt02y";}

    // Intentionally does nothing.
    public static void checkpoint(String first, String second) {}
}
