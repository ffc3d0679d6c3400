/*
 * Saves the content of a URL, typically a data URL, to a file on the device, as a Runnable that
 * callers post to the UI thread. run() first turns its working strings (character set, name
 * prefix, save paths, messages and permission names) into text through decodePayload followed by
 * PayloadDecoder.decode. It then asks for permission through PermissionHelper and MainActivity, so
 * context must be a MainActivity. When no file name is given it derives one from the URL's MIME
 * type. It passes everything after the first comma to AppConfig.download, renames
 * placeholder-suffixed files by detected type, and reports and opens the result.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.MimeTypeMap;

import app.webshell.R;

import java.io.File;
import java.util.Locale;
import java.util.Random;

import app.file.MimeWebView;

import filetype.FileTypeDetector;

import browser.web.ui.MainActivity;
import app.browser.shell.PayloadDecoder;

import permissions.PermissionHelper;

import config.AppConfig;

import util.ToastUtil;

public final class DownloadTask implements Runnable {
    /**
     * Selects the switch branch in run(); both branches carry out identical steps, so the value
     * does not change the outcome.
     */
    public final int mode;
    /**
     * Cast to Activity and to MainActivity inside run(); any other Context makes the cast throw,
     * which the catch turns into the generic error toast.
     */
    public final Context context;
    /**
     * An empty string asks run() to generate a name; null makes fileName.equals throw inside the
     * try, which ends in the generic error toast.
     */
    public final String fileName;
    public final String url;

    public static String getMarker() {
        return "hlsulj2v1o65";
    }

    public static void noOp(String first, String second) {
    }

    /**
     * True only for a bare name with no directory part: new File("a/b.txt").getName() is "b.txt",
     * so "a/b.txt" fails, and "." and ".." are refused as well. Because the name is later appended
     * directly to savePathPrefix, this keeps the target inside that directory.
     */
    private static boolean isSingleName(String name) {
        return name.equals(new File(name).getName()) && !name.equals(".") && !name.equals("..");
    }

    public DownloadTask(Context context, String fileName, String url, int mode) {
        this.mode = mode;
        this.context = context;
        this.fileName = fileName;
        this.url = url;
        getMarker();
    }

    /**
     * Each decoded string is passed through two stages: decodePayload unwraps the Base64 text,
     * then PayloadDecoder.decode produces the value used below.
     */
    @Override
    public final void run() {
        getMarker();
        noOp("w7rHlMSRw7xjxJF3N3pEdXNTUng1ckhtc1NETURFeU16UTFOamM0T1hGM1pYSjBlWFZwYjNCaGMyUm1aMmhxYTJ4NmVHTjJZbTV0eDVySG1zU0RadTZmaU1TUsO8Y8SRx5zDucST",
                "w7rHlMSRw7xjxJF3N3pEdXNTUng1ckhtc1NETURFeU16UTFOamM0T1hGM1pYSjBlWFZwYjNCaGMyUm1aMmhxYTJ4NmVHTjJZbTV0eDVySG1zU0RadTZmaU1TUsO8Y8SRx5zDucST");
        // Only the first 36 characters are ever picked (random.nextInt(36)); a shorter decoded
        // string makes charAt throw, which is reported through errorMessage.
        String charset = PayloadDecoder.decode(decodePayload("w7rHlMSRw7xjxJF3N3pEdXNTUng1ckhtc1NETURFeU16UTFOamM0T1hGM1pYSjBlWFZwYjNCaGMyUm1aMmhxYTJ4NmVHTjJZbTV0eDVySG1zU0RadTZmaU1TUsO8Y8SRx5zDucST"));
        getMarker();
        Parcel.obtain().recycle();
        String namePrefix = PayloadDecoder.decode(decodePayload("w7zHlMSTw7xjxJF4NVREdk1TVHg1ckhtc1NEWm1sc1pWL0htc2VheElOazdwK0l4Sk09w7xjxJFiw7nElQ=="));
        int mode = this.mode;
        getMarker();
        noOp("x5RhxIHDvGPEkVltTEVsY2VheDVyRWd5OXpaR05oY21RdlVHbGpkSFZ5WlhNdng1ckhtc1NEWVdiRWdRPT3DvGPEkceYZcSD",
                "x5RhxIHDvGPEkVltTEVsY2VheDVyRWd5OXpaR05oY21RdlVHbGpkSFZ5WlhNdng1ckhtc1NEWVdiRWdRPT3DvGPEkceYZcSD");
        String savePathPrefix = PayloadDecoder.decode(decodePayload("x5RhxIHDvGPEkVltTEVsY2VheDVyRWd5OXpaR05oY21RdlVHbGpkSFZ5WlhNdng1ckhtc1NEWVdiRWdRPT3DvGPEkceYZcSD"));
        getMarker();
        String outOfMemoryMessage = PayloadDecoder.decode(decodePayload("x5rHlMSDw7xjxJFZc1dyeElQSG1zZWF4SVBtbG9ma3U3YmxwS3JscEtmdnZJem1tb0xtbDdia3VJM29nNzNrdUl2b3ZiM0htc2VheElQSG1HSEVndz09w7xjxJFhZsSF"));
        getMarker();
        Locale.getDefault();
        String saveDirectory = PayloadDecoder.decode(decodePayload("xavDusSFw7xjxJF3N25Edk1TRng1ckhtc1NETDNOa1kyRnlaQzlRYVdOMGRYSmxjOGVheDVyRWcyUER2TVNGw7xjxJFiY8SH"));
        getMarker();
        getMarker();
        noOp(";", ";");
        // Local copy, because the comma-stripping step below reassigns it while the field stays
        // unchanged.
        String url = this.url;
        getMarker();
        noOp(".", ".");
        getMarker();
        noOp("x5rDvMSHw7xjxJE3cCtJeGF2RWg4ZWF4NXJFZythV2grUzd0dVdRamVTNGplYXRvK2VocnNlYXg1ckVnOGVXWXNTSMO8Y8SRw7lkxIk=",
                "x5rDvMSHw7xjxJE3cCtJeGF2RWg4ZWF4NXJFZythV2grUzd0dVdRamVTNGplYXRvK2VocnNlYXg1ckVnOGVXWXNTSMO8Y8SRw7lkxIk=");
        String invalidNameMessage = PayloadDecoder.decode(decodePayload("x5rDvMSHw7xjxJE3cCtJeGF2RWg4ZWF4NXJFZythV2grUzd0dVdRamVTNGplYXRvK2VocnNlYXg1ckVnOGVXWXNTSMO8Y8SRw7lkxIk="));
        getMarker();
        noOp("ZceUxInDvGPEkVlzTzZ4SW5IbXNlYXhJTmhibVJ5YjJsa0xuQmxjbTFwYzNOcGIyNHVVa1ZCUkY5RldGUkZVazVCVEY5VFZFOVNRVWRGeDVySG1zU0R4NXhoeElrPcO8Y8SRY8O5xIs=",
                "ZceUxInDvGPEkVlzTzZ4SW5IbXNlYXhJTmhibVJ5YjJsa0xuQmxjbTFwYzNOcGIyNHVVa1ZCUkY5RldGUkZVazVCVEY5VFZFOVNRVWRGeDVySG1zU0R4NXhoeElrPcO8Y8SRY8O5xIs=");
        String otherPermission = PayloadDecoder.decode(decodePayload("ZceUxInDvGPEkVlzTzZ4SW5IbXNlYXhJTmhibVJ5YjJsa0xuQmxjbTFwYzNOcGIyNHVVa1ZCUkY5RldGUkZVazVCVEY5VFZFOVNRVWRGeDVySG1zU0R4NXhoeElrPcO8Y8SRY8O5xIs="));
        getMarker();
        noOp("", "");
        // Local copy, because a generated name replaces it below without touching the field.
        String fileName = this.fileName;
        getMarker();
        noOp("x5zDvMSLw7xjxJE3cCtJdzdyRWk4ZWF4NXJFZythV2grUzd0dVM0aStpOXZlV2tzZWkwcGNlYXg1ckVnOGVXWXNTTMO8Y8SRxavHmMSN",
                "x5zDvMSLw7xjxJE3cCtJdzdyRWk4ZWF4NXJFZythV2grUzd0dVM0aStpOXZlV2tzZWkwcGNlYXg1ckVnOGVXWXNTTMO8Y8SRxavHmMSN");
        String errorMessage = PayloadDecoder.decode(decodePayload("x5zDvMSLw7xjxJE3cCtJdzdyRWk4ZWF4NXJFZythV2grUzd0dVM0aStpOXZlV2tzZWkwcGNlYXg1ckVnOGVXWXNTTMO8Y8SRxavHmMSN"));
        Context context = this.context;
        getMarker();
        String checkedPermission = PayloadDecoder.decode(decodePayload("x5TDvMSNw7xjxJF3N3pEdk1TTng1ckhtc1NEWVc1a2NtOXBaQzV3WlhKdGFYTnphVzl1TGxkU1NWUkZYMFZZVkVWU1RrRk1YMU5VVDFKQlIwWEhtc2VheElQSG1tSEVqUT09w7xjxJHDumXEjw=="));
        getMarker();
        noOp(",", ",");
        getMarker();
        Parcel.obtain().recycle();
        String placeholderSuffix = PayloadDecoder.decode(decodePayload("ZMO5xI/DvGPEkVk4ZWF4SS9IbXNlYXhJTXVkSGgweDVySG1zU0RaTU81eEk4PcO8Y8SRw7nHmMSR"));
        switch (mode) {
            case 0:
                {
                    // The labeled block lets the unknown-extension and out-of-memory cases show
                    // their own toast and jump to the end without reaching the generic error
                    // handler.
                    save: {
                        try {
                            // Above LOLLIPOP, if checkedPermission is not granted, both
                            // permissions are requested; nothing waits for the answer, and the
                            // save continues only if requestStoragePermission below returns true.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && PermissionHelper.checkPermission(context, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                                PermissionHelper.requestPermissions((Activity) context, new String[]{otherPermission, checkedPermission});
                            }
                            // A false result skips the whole save without any toast.
                            if (((MainActivity) context).requestStoragePermission()) {
                                // For "data:image/png;base64,..." the MIME type is "image/png".
                                // Both indexes are taken on the full URL, which still works
                                // because ':' comes before ';'. A URL without ';' gives
                                // substring(0, -1), which throws and ends in the generic error
                                // toast.
                                if (fileName.equals("")) {
                                    // data URL: the MIME type sits between ':' and ';'
                                    String mimeType = url.substring(0, url.indexOf(";")).substring(url.indexOf(":") + 1);
                                    String extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                                    // MimeTypeMap returns null for a MIME type it does not know,
                                    // so no name can be built.
                                    if (extensionFromMimeType == null) {
                                        ToastUtil.showToast(context, invalidNameMessage);
                                        break save;
                                    }
                                    StringBuilder builder = new StringBuilder();
                                    Random random = new Random();
                                    StringBuilder randomPart = new StringBuilder(4);
                                    // Four random characters from the character set form the
                                    // middle of the name, so "image/png" yields namePrefix, for
                                    // example "a7q2", then ".png".
                                    for (int i = 0; i < 4; i++) {
                                        randomPart.append(charset.charAt(random.nextInt(36)));
                                    }
                                    fileName = builder.append(namePrefix + randomPart)
                                            .append(".").append(extensionFromMimeType).toString();
                                }
                                // Names supplied by the page pass the same check as generated
                                // ones: they must contain a dot and be a bare name.
                                if (fileName.contains(".") && isSingleName(fileName)) {
                                    // For a data URL the payload follows the first comma; a URL
                                    // with no comma is handed over whole.
                                    if (url.contains(",")) {
                                        try {
                                            url = url.substring(url.indexOf(",") + 1);
                                        } catch (OutOfMemoryError e) {
                                            ToastUtil.showToast(context, outOfMemoryMessage);
                                            break save;
                                        }
                                    }
                                    // Creates the save directory, including missing parents,
                                    // before the download writes into it.
                                    File directory = new File(saveDirectory);
                                    if (!directory.exists()) {
                                        directory.mkdirs();
                                    }
                                    // Joined without adding a separator, so the full path depends
                                    // on savePathPrefix ending in one.
                                    String path = savePathPrefix + fileName;
                                    AppConfig.download(url, path);
                                    // replace() swaps every occurrence of the suffix, not only the
                                    // trailing one, for "." plus the extension that
                                    // FileTypeDetector reports. path is set to the renamed form
                                    // whatever renameTo returns.
                                    if (path.endsWith(placeholderSuffix)) {
                                        new FileTypeDetector(context);
                                        String renamed = path.replace(placeholderSuffix, "." + FileTypeDetector.getExtension(new File(path)));
                                        new File(path).renameTo(new File(renamed));
                                        path = renamed;
                                    }
                                    // Fills R.string.file_saved_format with the final path, then
                                    // opens that file through MimeWebView.
                                    ToastUtil.showToast(context, String.format(context.getString(R.string.file_saved_format), path));
                                    MimeWebView.openFile(context, new File(path));
                                } else {
                                    // Reached when the name has no dot or contains a directory
                                    // part.
                                    ToastUtil.showToast(context, invalidNameMessage);
                                }
                            }
                        } catch (Exception e) {
                            // Catches failed casts, null fields and index errors from the steps
                            // above. An OutOfMemoryError outside the substring step is an Error
                            // and is not caught here.
                            ToastUtil.showToast(context, errorMessage);
                        }
                    }
                    getMarker();
                    return;
                }
            // Runs exactly the same save sequence as case 0.
            default:
                {
                    save: {
                        try {
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && PermissionHelper.checkPermission(context, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                                PermissionHelper.requestPermissions((Activity) context, new String[]{otherPermission, checkedPermission});
                            }
                            if (((MainActivity) context).requestStoragePermission()) {
                                if (fileName.equals("")) {
                                    // data URL: the MIME type sits between ':' and ';'
                                    String mimeType = url.substring(0, url.indexOf(";")).substring(url.indexOf(":") + 1);
                                    String extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                                    if (extensionFromMimeType == null) {
                                        ToastUtil.showToast(context, invalidNameMessage);
                                        break save;
                                    }
                                    StringBuilder builder = new StringBuilder();
                                    Random random = new Random();
                                    StringBuilder randomPart = new StringBuilder(4);
                                    for (int i = 0; i < 4; i++) {
                                        randomPart.append(charset.charAt(random.nextInt(36)));
                                    }
                                    fileName = builder.append(namePrefix + randomPart)
                                            .append(".").append(extensionFromMimeType).toString();
                                }
                                if (fileName.contains(".") && isSingleName(fileName)) {
                                    if (url.contains(",")) {
                                        try {
                                            url = url.substring(url.indexOf(",") + 1);
                                        } catch (OutOfMemoryError e) {
                                            ToastUtil.showToast(context, outOfMemoryMessage);
                                            break save;
                                        }
                                    }
                                    File directory = new File(saveDirectory);
                                    if (!directory.exists()) {
                                        directory.mkdirs();
                                    }
                                    String path = savePathPrefix + fileName;
                                    AppConfig.download(url, path);
                                    if (path.endsWith(placeholderSuffix)) {
                                        new FileTypeDetector(context);
                                        String renamed = path.replace(placeholderSuffix, "." + FileTypeDetector.getExtension(new File(path)));
                                        new File(path).renameTo(new File(renamed));
                                        path = renamed;
                                    }
                                    ToastUtil.showToast(context, String.format(context.getString(R.string.file_saved_format), path));
                                    MimeWebView.openFile(context, new File(path));
                                } else {
                                    ToastUtil.showToast(context, invalidNameMessage);
                                }
                            }
                        } catch (Exception e) {
                            ToastUtil.showToast(context, errorMessage);
                        }
                    }
                    getMarker();
                    return;
                }
        }
    }

    // Decodes Base64, keeps the part after the separator and unescapes quotes and line breaks;
    // returns the input unchanged when it cannot be decoded.
    public static String decodePayload(String encoded) {
        // Base64 errors and input without the separator (split then yields one element, so
        // parts[1] throws) both fall into the catch, which returns the input unchanged. The bytes
        // are read with the platform default charset. Only the text between the first and second
        // separator is kept.
        String payload;
        try {
            Looper.getMainLooper();
            byte[] bytes = Base64.decode(encoded, 0);
            Thread.currentThread();
            String decoded = new String(bytes);
            getMarker();
            Runtime.getRuntime();
            String[] parts = decoded.split("\u00fcc\u0111");
            Looper.getMainLooper();
            payload = parts[1];
        } catch (Exception e) {
            getMarker();
            return encoded;
        }
        ViewConfiguration.getLongPressTimeout();
        getMarker();
        noOp("\\'", "\\'");
        getMarker();
        noOp("'", "'");
        // Order matters: \' is unescaped first, then the two-character "\n" becomes a newline, and
        // "\r" is dropped, so the payload it\'s\nok becomes "it's", a line break and "ok".
        String unquoted = payload.replace("\\'", "'");
        ViewConfiguration.getPressedStateDuration();
        getMarker();
        getMarker();
        ViewConfiguration.getPressedStateDuration();
        String withNewlines = unquoted.replace("\\n", "\n");
        VelocityTracker.obtain();
        getMarker();
        noOp("\\r", "\\r");
        getMarker();
        noOp("", "");
        String result = withNewlines.replace("\\r", "");
        getMarker();
        return result;
    }
}
