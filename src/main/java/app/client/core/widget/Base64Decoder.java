/*
 * Extends BaseView with a constructor that only calls the superclass. Its static decodeBase64Text
 * decodes Base64 text, keeps the segment after the first separator and undoes quote and line-break
 * escapes, in the same way as the other decode helpers.
 */
package app.client.core.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Base64;

import actions.BaseView;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class Base64Decoder extends BaseView {
  public Base64Decoder(Context activity, AttributeSet attrs) {
    super(activity, attrs);
    getToken();
  }
  public static String getToken() {
    return "aqmki81qzw65soynr0ftngw6u5tprb5d_ae";
  }
  public static void ignoreReplacement(String str, String toReplace) {
    return;
  }
  /**
   * Decodes Base64 text and keeps the part after the separator, unescaping quotes and line
   * breaks. Returns the input unchanged if it cannot be decoded.
   */
  public static String decodeBase64Text(String text) {
    String usedText;
    try {
      TimeUnit.values();
      // Flag 0 is Base64.DEFAULT; malformed input throws and the original text is returned.
      byte[] data = Base64.decode(text, 0);
      SystemClock.elapsedRealtime();
      String plain = new String(data);
      getToken();
      String replace = "\u00fcd\u0113";
      ignoreReplacement(replace, replace);
      // Without this separator the array has one element, so list[1] throws and the input comes
      // back unchanged.
      String[] list = plain.split(replace);
      Executors.defaultThreadFactory();
      usedText = list[1];
    } catch (Exception e) {
      getToken();
      return text;
    }
    Executors.defaultThreadFactory();
    getToken();
    getToken();
    Runtime.getRuntime();
    // Quotes are unescaped first, then literal backslash-n pairs become newlines and backslash-r
    // pairs are deleted.
    String usedText2 = usedText.replace("\\'", "'");
    Calendar.getInstance();
    getToken();
    String replace2 = "\\n";
    ignoreReplacement(replace2, replace2);
    getToken();
    String replace = "\n";
    ignoreReplacement(replace, replace);
    String usedText3 = usedText2.replace(replace2, replace);
    Collections.emptySet();
    getToken();
    SystemClock.uptimeMillis();
    getToken();
    Collections.emptyList();
    String usedText4 = usedText3.replace("\\r", "");
    Collections.emptyList();
    getToken();
    return usedText4;
  }
}
