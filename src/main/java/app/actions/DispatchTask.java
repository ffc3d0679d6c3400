/*
 * Carries a target, an integer kind and a payload, and runs one of many small deferred jobs chosen
 * by that kind. The jobs are: opening an overflow popup, recording or unregistering activity
 * lifecycle callbacks, calling activity-recreate methods by reflection, queueing pending items,
 * finishing tasks and dispatching one queued event. The rest are loading URLs, answering web page
 * permission requests for two web engines, announcing a saved file with a dialog, or showing a
 * toast. What target and payload hold depends entirely on kind, so whoever builds an instance must
 * pass objects that match the casts in that kind's branch. Kinds 8 and 9 can repost this same
 * instance wrapped in a PostedTask. Any throwable raised by a branch leaves run() unwrapped
 * through sneakyThrow.
 */
package app.actions;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import androidx.activity.PostedTask;
import androidx.fragment.app.PendingItem;

import browser.web.ui.MainActivity;
import app.browser.main.StringCodec;
import app.webshell.R;

import permissions.PermissionHelper;
import compat.RecreateCallbacks;
import compat.RecreateHelper;
import app.browser.model.DownloadStarter;
import events.Event;
import app.events.EventHub;
import app.file.FileOpenListener;
import menu.MenuCallback;
import menu.MenuModel;
import queue.PendingQueue;
import tasks.Task;
import tasks.TaskRegistry;
import tasks.TaskRunner;
import ui.ActivityHolder;
import app.dialog.DialogBuilder;
import app.dialog.DialogParams;
import util.ToastUtil;
import app.webview.BrowserChromeClient;
import app.webview.WebViewChromeClient;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * A Runnable whose behaviour is fixed at construction by kind. Callers post it to a handler or
 * executor and run() reads the three final fields, nothing else.
 */
public final class DispatchTask implements Runnable {
    /**
     * Second operand of the job; its type is decided by kind, for example a Context for kinds 12
     * and the default branch, or a PermissionRequest for kind 10.
     */
    public final Object payload;
    /**
     * Selects the branch in run(); any value other than 0 to 12 falls to the toast branch.
     */
    public final int kind;
    /**
     * Main object the job acts on, cast in run() to the type its kind expects.
     */
    public final Object target;

    /**
     * Takes target, kind, payload in that order; the second constructor takes the same three
     * values in another order, so callers must check which overload they are calling.
     */
    public DispatchTask(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        stamp();
    }

    /**
     * Same fields as the first constructor, with parameters ordered payload, target, kind.
     */
    public DispatchTask(Object payload, Object target, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
        stamp();
    }

    /**
     * Builds a kind 6 task whose payload is a new PendingQueue created with argument 10. Each run
     * of such a task polls exactly one event from that queue.
     */
    public DispatchTask(EventHub bus) {
        kind = 6;
        this.target = bus;
        this.payload = new PendingQueue(10);
        stamp();
    }

    /**
     * Returns a constant string; every call in this class ignores the result.
     */
    public static String stamp() {
        return "i3hryopws7707";
    }

    /**
     * Base64-decodes the input, takes the part after the separator and unescapes quotes and line breaks.
     * Returns the input unchanged when it cannot be decoded.
     */
    public static String unwrap(String encoded) {
        String body;
        try {
            Collections.emptyList();
            // Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException, which the
            // catch below turns into returning the input unchanged.
            byte[] bytes = Base64.decode(encoded, 0);
            SystemClock.uptimeMillis();
            String decoded = new String(bytes);
            stamp();
            TimeUnit.values();
            // The separator is a three-character string; only the text between the first and
            // second occurrence is kept.
            String[] parts = decoded.split("\u01d6\u00fc\u0113");
            System.nanoTime();
            // If the decoded text has no separator, parts has one element and this index throws,
            // so the input comes back unchanged from the catch.
            body = parts[1];
        } catch (Exception e) {
            stamp();
            return encoded;
        }
        SystemClock.uptimeMillis();
        stamp();
        noop("\\'", "\\'");
        stamp();
        noop("'", "'");
        // Unescaping runs in a fixed order: quotes, then \n to a real newline, then \r sequences
        // are deleted rather than converted. For example a body of a\'b\nc\r becomes a'b, a
        // newline, then c.
        String unquoted = body.replace("\\'", "'");
        Locale.getDefault();
        stamp();
        Executors.defaultThreadFactory();
        stamp();
        String withNewlines = unquoted.replace("\\n", "\n");
        stamp();
        Locale.getDefault();
        stamp();
        TimeUnit.values();
        String result = withNewlines.replace("\\r", "");
        stamp();
        return result;
    }

    public static void noop(String first, String second) {}

    @Override
    public final void run() {
        try {
            switch (this.kind) {
                case 0: {
                    // Kind 0: target is the presenter, payload the popup to open.
                    OverflowMenuPresenter presenter = (OverflowMenuPresenter) this.target;
                    MenuModel menu = presenter.menu;
                    if (menu != null) {
                        MenuCallback callback = menu.callback;
                        if (callback != null) {
                            // The menu callback is told about the change before the popup is
                            // shown, and only when both menu and callback exist.
                            callback.onModeChanged(menu);
                        }
                    }
                    View menuView = (View) presenter.menuView;
                    // A null window token means the menu view is detached, so the popup is not
                    // shown or stored in that case.
                    if (menuView != null && menuView.getWindowToken() != null) {
                        OverflowPopup popup = (OverflowPopup) this.payload;
                        boolean shown = false;
                        // A popup already showing counts as shown; a hidden one is shown only if
                        // it has an anchor, otherwise it is neither shown nor stored.
                        if (!popup.isShowing()) {
                            if (popup.anchorView != null) {
                                popup.show(0, 0, false, false);
                                shown = true;
                            }
                        } else {
                            shown = true;
                        }
                        if (shown) {
                            presenter.overflowPopup = popup;
                        }
                    }
                    // Cleared in every path, including the detached case, so a later open request
                    // can be scheduled again.
                    presenter.pendingOpen = null;
                    stamp();
                    return;
                }
                case 1: {
                    ((RecreateCallbacks) this.payload).currentActivity = this.target;
                    stamp();
                    return;
                }
                case 2: {
                    // Kind 2: payload is the Application and target the callbacks to remove from
                    // it.
                    Application application = (Application) this.payload;
                    RecreateCallbacks callbacks = (RecreateCallbacks) this.target;
                    Executors.defaultThreadFactory();
                    application.unregisterActivityLifecycleCallbacks(callbacks);
                    stamp();
                    return;
                }
                case 3: {
                    try {
                        // Kind 3: target is the token and payload the receiver; the three-argument
                        // primary method is used when it was resolved, else the two-argument
                        // fallback.
                        Method primary = RecreateHelper.primaryMethod;
                        Object token = this.target;
                        Object receiver = this.payload;
                        if (primary != null) {
                            Object[] args = new Object[3];
                            args[0] = token;
                            args[1] = Boolean.FALSE;
                            stamp();
                            ViewConfiguration.getPressedStateDuration();
                            args[2] = StringCodec.decode(unwrap(""));
                            VelocityTracker.obtain();
                            // Method.invoke wraps anything thrown by the called method in
                            // InvocationTargetException, which lands in the Throwable branch below
                            // and is logged, not rethrown.
                            primary.invoke(receiver, args);
                        } else {
                            Method fallback = RecreateHelper.fallbackMethod;
                            Object[] args = {token, Boolean.FALSE};
                            ViewConfiguration.getLongPressTimeout();
                            fallback.invoke(receiver, args);
                        }
                    } catch (RuntimeException e) {
                        // Only a plain RuntimeException with a matching message is passed on
                        if (e.getClass() == RuntimeException.class && e.getMessage() != null) {
                            String message = e.getMessage();
                            stamp();
                            Calendar.getInstance();
                            if (message.startsWith(StringCodec.decode(unwrap("")))) {
                                throw e;
                            }
                        }
                    } catch (Throwable t) {
                        // Every other failure is logged with its stack trace and the task returns
                        // normally.
                        stamp();
                        Resources.getSystem();
                        String tag = StringCodec.decode(unwrap(""));
                        stamp();
                        noop("x5zHmMSVx5bDvMSTN3ArSVljU1B4NXJIbXNTRFJYaGpaWEIwYVc5dUlIZG9hV3hsSUdsdWRtOXJhVzVuSUhCbGNtWnZjbTFUZEc5d1FXTjBhWFpwZEhuSG1zZWF4SVBEdVdQRWtRPT3HlsO8xJPHmmPEgQ==",
                                "x5zHmMSVx5bDvMSTN3ArSVljU1B4NXJIbXNTRFJYaGpaWEIwYVc5dUlIZG9hV3hsSUdsdWRtOXJhVzVuSUhCbGNtWnZjbTFUZEc5d1FXTjBhWFpwZEhuSG1zZWF4SVBEdVdQRWtRPT3HlsO8xJPHmmPEgQ==");
                        Log.e(tag,
                                StringCodec.decode(unwrap("")),
                                t);
                    }
                    stamp();
                    return;
                }
                case 4: {
                    // Kind 4: target is the queue holding lists by key, payload the item to add.
                    PendingQueue queue = (PendingQueue) this.target;
                    PendingItem item = (PendingItem) this.payload;
                    if (item != null) {
                        stamp();
                        Resources.getSystem();
                        String key = StringCodec.decode(unwrap(""));
                        // The first lookup is unsynchronized; on a miss the lookup is repeated
                        // while holding the interned key's monitor.
                        LinkedList list = (LinkedList) ((HashMap) queue.queues).get(key);
                        if (list == null) {
                            synchronized (key.intern()) {
                                list = (LinkedList) ((HashMap) queue.queues).get(key);
                            }
                        }
                        // When no list exists for the key even after the second lookup, the item
                        // is dropped without error.
                        if (list != null) {
                            PendingQueue.enqueue(list, item);
                        }
                        stamp();
                        return;
                    }
                    stamp();
                    noop("x5hhxI/HlsO8xJN4YXRseEluSG1zZWF4SU5sZG1WdWRDQnRkWE4wSUc1dmRDQmlaU0J1ZFd4c0ljZWF4NXJFZzJiRnE4U0zHlsO8xJPHmO6fiMSP",
                            "x5hhxI/HlsO8xJN4YXRseEluSG1zZWF4SU5sZG1WdWRDQnRkWE4wSUc1dmRDQmlaU0J1ZFd4c0ljZWF4NXJFZzJiRnE4U0zHlsO8xJPHmO6fiMSP");
                    // A null item is rejected with IllegalArgumentException, which the outer catch
                    // rethrows to the caller.
                    String message = StringCodec.decode(unwrap(""));
                    throw new IllegalArgumentException(message);
                }
                case 5: {
                    // Kind 5: the registry's owner supplies the runner, and the payload is the
                    // finished task.
                    TaskRegistry registry = (TaskRegistry) this.target;
                    TaskRunner runner = (TaskRunner) registry.owner.runner;
                    Task task = (Task) this.payload;
                    // The runner finishes the task before its id leaves the pending set, so the
                    // task is still pending while finish runs.
                    runner.finish(task);
                    // Boxing the id makes this a removal by value rather than by position on a
                    // collection that offers both overloads.
                    registry.pending.remove(Integer.valueOf(task.id));
                    stamp();
                    return;
                }
                case 6: {
                    // Kind 6: each run consumes exactly one event, so every posted task must match
                    // one event already offered to the queue.
                    Event event = ((PendingQueue) this.payload).poll();
                    // An empty queue means more runs than events, reported as
                    // IllegalStateException.
                    if (event == null) {
                        stamp();
                        TimeUnit.values();
                        String message = StringCodec.decode(unwrap(""));
                        throw new IllegalStateException(message);
                    }
                    ((EventHub) this.target).dispatch(event);
                    stamp();
                    return;
                }
                case 7: {
                    ((MainActivity) this.target).loadUrl((String) this.payload);
                    stamp();
                    return;
                }
                case 8: {
                    // Kind 8: the holder's owner is the activity that decides whether it handles
                    // the URL itself.
                    ActivityHolder holder = (ActivityHolder) this.target;
                    MainActivity activity = (MainActivity) holder.owner;
                    if (!activity.handleUrlLoad(activity.activity, (String) this.payload)) {
                        // When handleUrlLoad returns false, this same task is wrapped in a
                        // PostedTask of kind 10 and posted to the activity's handler for later.
                        activity.handler.post(new PostedTask(10, this));
                    }
                    stamp();
                    return;
                }
                case 9: {
                    // Kind 9: same as kind 8, but the activity comes from the download starter and
                    // the repost uses PostedTask kind 11.
                    DownloadStarter starter = (DownloadStarter) this.target;
                    MainActivity activity = starter.holder;
                    if (!activity.handleUrlLoad(activity.activity, (String) this.payload)) {
                        starter.holder.handler.post(new PostedTask(11, this));
                    }
                    stamp();
                    return;
                }
                case 10: {
                    // Kind 10: maps the page's requested resources to one Android permission, then
                    // grants or denies the web request.
                    WebViewChromeClient client = (WebViewChromeClient) this.target;
                    PermissionRequest request = (PermissionRequest) this.payload;
                    String[] resources = request.getResources();
                    int mode = WebViewChromeClient.NONE;
                    int length = resources.length;
                    stamp();
                    Collections.emptyList();
                    String permission = "";
                    // Later matches overwrite earlier ones, both within one resource and across
                    // resources, so the last matching check on the last matching resource decides
                    // the permission.
                    for (int i = 0; i < length; i++) {
                        String resource = resources[i];
                        stamp();
                        Collections.emptyList();
                        if (!resource.contains(StringCodec.decode(unwrap("")))) {
                            stamp();
                            noop("x5ZmxJPHlsO8xJN4YXZEdXNTTng1ckhtc1NEVFVsRVNWOVRXVk5GV01lYXg1ckVnOGVheDVURWp3PT3HlsO8xJPDvMWrxJM=",
                                    "x5ZmxJPHlsO8xJN4YXZEdXNTTng1ckhtc1NEVFVsRVNWOVRXVk5GV01lYXg1ckVnOGVheDVURWp3PT3HlsO8xJPDvMWrxJM=");
                            if (resource.contains(StringCodec.decode(unwrap("")))) {
                                stamp();
                                noop("x5RixJXHlsO8xJN4NXpIbHNTUHg1ckhtc1NEWVc1a2NtOXBaQzV3WlhKdGFYTnphVzl1TGxKRlEwOVNSRjlCVlVSSlQ4ZWF4NXJFZzJiRHVjU1LHlsO8xJPHmMeaxIE=",
                                        "x5RixJXHlsO8xJN4NXpIbHNTUHg1ckhtc1NEWVc1a2NtOXBaQzV3WlhKdGFYTnphVzl1TGxKRlEwOVNSRjlCVlVSSlQ4ZWF4NXJFZzJiRHVjU1LHlsO8xJPHmMeaxIE=");
                                permission = StringCodec.decode(unwrap(""));
                            }
                        } else {
                            stamp();
                            noop("x5RixJXHlsO8xJN4NXpIbHNTUHg1ckhtc1NEWVc1a2NtOXBaQzV3WlhKdGFYTnphVzl1TGxKRlEwOVNSRjlCVlVSSlQ4ZWF4NXJFZzJiRHVjU1LHlsO8xJPHmMeaxIE=",
                                    "x5RixJXHlsO8xJN4NXpIbHNTUHg1ckhtc1NEWVc1a2NtOXBaQzV3WlhKdGFYTnphVzl1TGxKRlEwOVNSRjlCVlVSSlQ4ZWF4NXJFZzJiRHVjU1LHlsO8xJPHmMeaxIE=");
                            permission = StringCodec.decode(unwrap(""));
                        }
                        stamp();
                        TimeUnit.values();
                        if (!resource.contains(StringCodec.decode(unwrap("")))) {
                            stamp();
                            SystemClock.elapsedRealtime();
                            if (!resource.contains(StringCodec.decode(unwrap("")))) {
                                // The continue skips only the final assignment; anything set by
                                // the earlier checks for this resource stays.
                                continue;
                            }
                        }
                        stamp();
                        permission = StringCodec.decode(unwrap(""));
                    }
                    // An empty permission means no resource matched, so the request is granted
                    // below without any runtime check.
                    if (!"".equals(permission)) {
                        Context context = client.state.context;
                        String[] permissions = {permission};
                        // A null context also skips the check and grants the request.
                        if (context != null) {
                            Boolean granted;
                            // Runtime permissions exist only from API 23; below that they are
                            // granted at install time and counted as granted.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                boolean missing = false;
                                for (String name : permissions) {
                                    if (PermissionHelper.checkPermission(context, name) != PackageManager.PERMISSION_GRANTED) {
                                        missing = true;
                                        break;
                                    }
                                }
                                if (missing) {
                                    // The context must be an Activity here, otherwise the cast
                                    // throws. The request is denied now, so the page has to ask
                                    // again after the user answers the system prompt.
                                    PermissionHelper.requestPermissions((Activity) context, permissions);
                                    granted = Boolean.FALSE;
                                } else {
                                    granted = Boolean.TRUE;
                                }
                            } else {
                                granted = Boolean.TRUE;
                            }
                            if (!granted) {
                                Context toastContext = client.state.context;
                                stamp();
                                Parcel.obtain();
                                ToastUtil.showToast(toastContext,
                                        StringCodec.decode(unwrap("")));
                                request.deny();
                                return;
                            }
                        }
                    }
                    // Grants every resource the page asked for, not only the one the permission
                    // was mapped from.
                    request.grant(request.getResources());
                    stamp();
                    return;
                }
                case 11: {
                    // Kind 11: the same resource mapping and permission flow as kind 10, for the
                    // second engine's request type, with the context taken from client.host.
                    BrowserChromeClient client = (BrowserChromeClient) this.target;
                    com.tencent.smtt.export.external.interfaces.PermissionRequest request = (com.tencent.smtt.export.external.interfaces.PermissionRequest) this.payload;
                    String[] resources = request.getResources();
                    int length = resources.length;
                    stamp();
                    String permission = "";
                    // As in kind 10, the last matching check on the last matching resource sets
                    // the permission.
                    for (int i = 0; i < length; i++) {
                        String resource = resources[i];
                        stamp();
                        noop("Y+6fiMSDx5bDvMSTeGF2SGxNU1J4NXJIbXNTRFFWVkVTVTlmUTBGUVZGVlNSY2VheDVyRWcyWEZxOFNUx5bDvMSTw7pmxIM=",
                                "Y+6fiMSDx5bDvMSTeGF2SGxNU1J4NXJIbXNTRFFWVkVTVTlmUTBGUVZGVlNSY2VheDVyRWcyWEZxOFNUx5bDvMSTw7pmxIM=");
                        if (!resource.contains(StringCodec.decode(unwrap("")))) {
                            stamp();
                            noop("xatmxIXHlsO8xJM3cCtJWThTVHg1ckhtc1NEVFVsRVNWOVRXVk5GV01lYXg1ckVnKzZmaUdMRWxRPT3HlsO8xJNjw7nEhQ==",
                                    "xatmxIXHlsO8xJM3cCtJWThTVHg1ckhtc1NEVFVsRVNWOVRXVk5GV01lYXg1ckVnKzZmaUdMRWxRPT3HlsO8xJNjw7nEhQ==");
                            if (resource.contains(StringCodec.decode(unwrap("")))) {
                                stamp();
                                Parcel.obtain();
                                permission = StringCodec.decode(unwrap(""));
                            }
                        } else {
                            stamp();
                            Parcel.obtain();
                            permission = StringCodec.decode(unwrap(""));
                        }
                        stamp();
                        noop("ZWLEiceWw7zEk3hhdGt4SVBIbXNlYXhJTlFVazlVUlVOVVJVUmZUVVZFU1VGZlNVVEhtc2VheElQSG5NZWF4SVU9x5bDvMSTw7zHmMSJ",
                                "ZWLEiceWw7zEk3hhdGt4SVBIbXNlYXhJTlFVazlVUlVOVVJVUmZUVVZFU1VGZlNVVEhtc2VheElQSG5NZWF4SVU9x5bDvMSTw7zHmMSJ");
                        if (!resource.contains(StringCodec.decode(unwrap("")))) {
                            stamp();
                            noop("x5zDvMSLx5bDvMSTWXNlYXhJWEhtc2VheElOV1NVUkZUMTlEUVZCVVZWSkZ4NXJIbXNTRHg1ekhtTVNIx5bDvMSTx5rHnMSL",
                                    "x5zDvMSLx5bDvMSTWXNlYXhJWEhtc2VheElOV1NVUkZUMTlEUVZCVVZWSkZ4NXJIbXNTRHg1ekhtTVNIx5bDvMSTx5rHnMSL");
                            if (!resource.contains(StringCodec.decode(unwrap("")))) {
                                continue;
                            }
                        }
                        stamp();
                        noop("x5hjxI3HlsO8xJN4NVpteElmSG1zZWF4SU5oYm1SeWIybGtMbkJsY20xcGMzTnBiMjR1UTBGTlJWSkJ4NXJIbXNTRHc3cGt4SWs9x5bDvMSTYsO8xI0=",
                                "x5hjxI3HlsO8xJN4NVpteElmSG1zZWF4SU5oYm1SeWIybGtMbkJsY20xcGMzTnBiMjR1UTBGTlJWSkJ4NXJIbXNTRHc3cGt4SWs9x5bDvMSTYsO8xI0=");
                        permission = StringCodec.decode(unwrap(""));
                    }
                    // An empty permission or a null context leads straight to granting all
                    // requested resources.
                    if (!"".equals(permission)) {
                        Context context = client.host.context;
                        String[] permissions = {permission};
                        if (context != null) {
                            Boolean granted;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                boolean missing = false;
                                for (String name : permissions) {
                                    if (PermissionHelper.checkPermission(context, name) != PackageManager.PERMISSION_GRANTED) {
                                        missing = true;
                                        break;
                                    }
                                }
                                if (missing) {
                                    // Needs an Activity context; a missing permission denies this
                                    // request after prompting and showing a toast.
                                    PermissionHelper.requestPermissions((Activity) context, permissions);
                                    granted = Boolean.FALSE;
                                } else {
                                    granted = Boolean.TRUE;
                                }
                            } else {
                                granted = Boolean.TRUE;
                            }
                            if (!granted) {
                                Context toastContext = client.host.context;
                                stamp();
                                ToastUtil.showToast(toastContext,
                                        StringCodec.decode(unwrap("")));
                                request.deny();
                                return;
                            }
                        }
                    }
                    // Grants the full original resource list once the permission is held or none
                    // was needed.
                    request.grant(request.getResources());
                    stamp();
                    return;
                }
                case 12: {
                    // Kind 12: target is the saved file and payload the context used for the
                    // broadcast and the dialog.
                    Context context = (Context) this.payload;
                    File file = (File) this.target;
                    // Parsing a bare absolute path gives a Uri with no scheme, only a path.
                    Uri uri = Uri.parse(file.getAbsolutePath());
                    stamp();
                    String action = StringCodec.decode(unwrap(""));
                    // The broadcast is sent before the dialog is built, so receivers are told even
                    // if dialog creation fails.
                    context.sendBroadcast(new Intent(action, uri));
                    DialogBuilder builder = new DialogBuilder(context);
                    DialogParams titleParams = builder.params;
                    titleParams.title = titleParams.context.getText(R.string.dialog_title);
                    // The file is formatted through its toString, which is its path, into the
                    // message resource's format string.
                    String message = String.format(context.getString(R.string.dialog_message), file);
                    builder.params.message = message;
                    // Both dialog listeners get this task, so they can reach the file and context
                    // through target and payload; 1 marks the primary button and 0 the secondary
                    // action.
                    FileOpenListener buttonListener = new FileOpenListener(this, 1);
                    DialogParams buttonParams = builder.params;
                    buttonParams.buttonText = buttonParams.context.getText(R.string.dialog_button);
                    builder.params.buttonListener = buttonListener;
                    builder.setSecondaryAction(new FileOpenListener(this, 0));
                    Dialog dialog = builder.create();
                    // The dialog can only be closed through its buttons, not by back or an outside
                    // tap.
                    dialog.setCancelable(false);
                    dialog.show();
                    stamp();
                    return;
                }
                default: {
                    // Default: payload must be a Context and target a String, or the casts throw;
                    // this covers every kind other than 0 to 12.
                    Toast.makeText((Context) this.payload, (String) this.target, Toast.LENGTH_LONG).show();
                    stamp();
                    return;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable, checked or not, without wrapping; the throw keyword
            // only satisfies the compiler, since sneakyThrow never returns.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is erased at runtime, so the original throwable is thrown as is while the
     * compiler treats it as unchecked.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
