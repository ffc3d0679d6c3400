/*
 * Extends the library WebView so its inner view is clickable and passes touches to a TouchListener
 * created with index 3 and this view. Also provides a static helper that turns Base64 text into a
 * readable string, returning the input unchanged when decoding fails.
 */
package app.client.core.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.tencent.smtt.sdk.WebView;

import app.actions.TouchListener;

import java.util.Calendar;
import java.util.Collections;

public class AppWebView extends WebView {
  @SuppressLint("SetJavaScriptEnabled")
  public AppWebView(Context activity, AttributeSet attrs) {
    super(activity, attrs);
    // Clicking and touch handling are set on the view from getView(), not on this object.
    this.getView().setClickable(true);
    this.getView().setOnTouchListener(new TouchListener(3, this));
    getToken();
  }
  public static String getToken() {
    return "qhe6mfvhqb8s";
  }
  /**
   * Decodes Base64 text and keeps the part after the separator, unescaping quotes and line
   * breaks. Returns the input unchanged if it cannot be decoded.
   */
  public static String decodeText(String text) {
    String usedText;
    try {
      Collections.emptyList();
      byte[] data = Base64.decode(text, 0);
      String plain = new String(data);
      getToken();
      SystemClock.elapsedRealtime();
      // The part between the first and second separator is kept; a missing separator makes
      // list2[1] throw, which returns the input unchanged.
      String[] list2 = plain.split("\u00fa\u016b\u0113");
      Resources.getSystem();
      usedText = list2[1];
    } catch (Exception e) {
      getToken();
      return text;
    }
    VelocityTracker.obtain();
    getToken();
    String replace = "\\'";
    ignoreReplacement(replace, replace);
    getToken();
    String with = "'";
    ignoreReplacement(with, with);
    String usedText2 = usedText.replace(replace, with);
    Calendar.getInstance();
    getToken();
    ViewConfiguration.getLongPressTimeout();
    getToken();
    ViewConfiguration.getPressedStateDuration();
    // Runs after the quote step and before the backslash-r pairs are removed.
    String usedText3 = usedText2.replace("\\n", "\n");
    System.nanoTime();
    getToken();
    Thread.currentThread();
    getToken();
    String usedText4 = usedText3.replace("\\r", "");
    getToken();
    return usedText4;
  }
  public static void ignoreReplacement(String str, String toReplace) {
    return;
  }
}
