package app.web;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

import app.actions.ActionClickListener;
import app.actions.DispatchTask;
import browser.web.ui.MainActivity;
import app.browser.ui.StringDecoder;
import app.browser.model.BarClickListener;

public abstract class EncodedStrings {
   public static int state;
   public static HashMap settings;
   public static final String[] strings;
   public static final String[] extraStrings;

   static {
      String entry3 = decodeString("");
      entry3 = StringDecoder.decode(entry3);
      String entry4 = decodeString("");
      entry4 = StringDecoder.decode(entry4);
      String[] list = new String[]{StringDecoder.decode(decodeString("")), StringDecoder.decode(decodeString("")), StringDecoder.decode(decodeString("")), entry3, entry4};
      strings = list;
      String extra0 = decodeString("");
      extra0 = StringDecoder.decode(extra0);
      String extra1 = decodeString("");
      extra1 = StringDecoder.decode(extra1);
      String extra2 = decodeString("");
      extra2 = StringDecoder.decode(extra2);
      String extra3 = decodeString("");
      extra3 = StringDecoder.decode(extra3);
      String extra4 = decodeString("");
      extra4 = StringDecoder.decode(extra4);
      String extra5 = decodeString("");
      extra5 = StringDecoder.decode(extra5);
      String extra6 = decodeString("");
      extra6 = StringDecoder.decode(extra6);
      String extra7 = decodeString("");
      extra7 = StringDecoder.decode(extra7);
      String extra8 = decodeString("");
      extra8 = StringDecoder.decode(extra8);
      String extra9 = decodeString("");
      extra9 = StringDecoder.decode(extra9);
      String extra10 = decodeString("");
      extra10 = StringDecoder.decode(extra10);
      String extra11 = decodeString("");
      extra11 = StringDecoder.decode(extra11);
      String extra12 = decodeString("");
      extra12 = StringDecoder.decode(extra12);
      String extra13 = decodeString("");
      extra13 = StringDecoder.decode(extra13);
      String extra14 = StringDecoder.decode(decodeString(""));
      String extra15 = StringDecoder.decode(decodeString(""));
      String extra16 = StringDecoder.decode(decodeString(""));
      String extra17 = StringDecoder.decode(decodeString(""));
      String[] extraList = new String[]{extra0, extra1, extra2, extra3, extra4, extra5, extra6, extra7, extra8, extra9, extra10, extra11, extra12, extra13, extra14, extra15, extra16, extra17};
      extraStrings = extraList;
   }

   // Base64 payload whose text sits between delimiter markers; falls back to the input on failure.
   public static String decodeString(String encoded) {
      String text;
      try {
         text = new String(Base64.decode(encoded, 0));
         text = text.split("a\u01d4\u0113")[1];
      } catch (Exception e) {
         return encoded;
      }

      encoded = text.replace("\\'", "'");
      encoded = encoded.replace("\\n", "\n");
      encoded = encoded.replace("\\r", "");
      return encoded;
   }

   // Intentionally does nothing.
   public static void logPair(String first, String second) {}

   public static void putSetting(String key, String value) {
      if (settings == null) {
         settings = new HashMap();
      }

      if (settings.containsKey(key)) {
         return;
      }

      // Values of the form name="value" keep only the part after '=', without quotes and ']'.
      if (value != null && Resources.getSystem() != null && value.contains("=")) {
          String[] parts = value.split("=", 2);
          if (parts != null && parts.length >= 2) {
              value = parts[1].replace("\"", "").replace("]", "");
              settings.put(key, value);
          }

      } else {
          settings.put(key, value);
      }

   }

    public static void showToast(Context context, String text) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new DispatchTask(context, text, 13));
        } else {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    public static void showActionBar(Context context, String shareUrl) {
        MainActivity activity = (MainActivity) context;
        activity.headerLayer.setVisibility(View.VISIBLE);
        activity.leftButton.setOnClickListener(new ActionClickListener(activity, shareUrl, 2));
        activity.leftButton.performClick();
        activity.thirdButton.setOnClickListener(new BarClickListener(activity, 1));
        activity.rightButton.setOnClickListener(new BarClickListener(activity, 2));
    }

   public static String getTag() {
      return "vk0d_jmstk76dqfrxc6alsdqldkychu274dfm8_6mhrwsa";
   }
}
