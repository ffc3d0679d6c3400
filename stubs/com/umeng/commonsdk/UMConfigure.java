package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for the analytics SDK, which no registry serves: it keeps the app's call and sends
 * nothing anywhere.
 */
public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
