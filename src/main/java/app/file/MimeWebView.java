/*
 * Provides two static helpers on an abstract WebView subclass. getMimeType maps a file's extension
 * to a MIME type by scanning a fixed table, and openFile posts a DispatchTask for an existing file
 * to the UI thread. FileOpenListener uses getMimeType to set the type on the intent it launches.
 * The class holds no instance state, and its protected constructor passes a null Context to
 * WebView.
 */
package app.file;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import app.actions.DispatchTask;

import java.io.File;

import obfuse.NPStringFog;

public abstract class MimeWebView
        extends WebView
{
    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
    }

    protected MimeWebView() {
        super(null);
    }

    // 根据文件扩展名查找 MIME 类型，找不到时返回 "*/*"
    public static String getMimeType(File file) {
        String name = file.getName();
        String mimeType = "*/*";
        int dot = name.lastIndexOf(".");
        if (dot < 0) {
            return mimeType;
        }
        // The key keeps its leading dot and is lower-cased, so "Photo.JPG" becomes ".jpg" and
        // resolves to "image/jpeg".
        String extension = name.substring(dot).toLowerCase();
        String binMimeType = NPStringFog.decode("");
        String sharedMimeType = NPStringFog.decode("");
            for (String[] entry : new String[][]{{"", "video/3gpp"}, {".apk", NPStringFog.decode("")}, {"", ""}, {".avi", "video/x-msvideo"}, {".bin", binMimeType}, {".bmp", "image/bmp"}, {"", "text/plain"}, {".class", binMimeType}, {".conf", "text/plain"}, {"", "text/plain"}, {".doc", NPStringFog.decode("")}, {"", NPStringFog.decode("")}, {"", NPStringFog.decode("")}, {"", NPStringFog.decode("")}, {"", binMimeType}, {".gif", "image/gif"}, {".gtar", NPStringFog.decode("")}, {"", NPStringFog.decode("")}, {"", "text/plain"}, {"", "text/html"}, {".html", "text/html"}, {".jar", NPStringFog.decode("")}, {".java", "text/plain"}, {".jpeg", "image/jpeg"}, {".jpg", "image/jpeg"}, {"", NPStringFog.decode("")}, {".log", "text/plain"}, {"", "audio/x-mpegurl"}, {"", "audio/mp4a-latm"}, {"", "audio/mp4a-latm"}, {"", "audio/mp4a-latm"}, {"", "video/vnd.mpegurl"}, {"", "video/x-m4v"}, {"", "video/quicktime"}, {"", "audio/x-mpeg"}, {"", "audio/x-mpeg"}, {"", "video/mp4"}, {"", NPStringFog.decode("")}, {"", "video/mpeg"}, {".mpeg", "video/mpeg"}, {"", "video/mpeg"}, {"", "video/mp4"}, {".mpga", "audio/mpeg"}, {".msg", NPStringFog.decode("")}, {".ogg", "audio/ogg"}, {".pdf", NPStringFog.decode("")}, {".png", "image/png"}, {"", sharedMimeType}, {"", sharedMimeType}, {"", NPStringFog.decode("")}, {".prop", "text/plain"}, {"", "text/plain"}, {"", "audio/x-pn-realaudio"}, {"", NPStringFog.decode("")}, {"", "text/plain"}, {"", NPStringFog.decode("")}, {"", NPStringFog.decode("")}, {".txt", "text/plain"}, {".wav", "audio/x-wav"}, {"", ""}, {"", ""}, {"", NPStringFog.decode("")}, {".xml", "text/plain"}, {"", NPStringFog.decode("")}, {".zip", NPStringFog.decode("")}, {"", "*/*"}}) {
                if (extension.equals(entry[0])) {
                    // The matched value is lower-cased before it is returned.
                    mimeType = entry[1].toLowerCase();
                    break;
                }
            }
        return mimeType;
    }

    public static void openFile(Context context, File file) {
        // A missing file returns silently, and nothing is dispatched.
        if (!file.exists()) {
            return;
        }
        ((Activity) context).runOnUiThread(new DispatchTask(context, file, 12));
    }
}
