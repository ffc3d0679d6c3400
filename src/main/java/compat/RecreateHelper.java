package compat;

import java.lang.reflect.Method;

/** The activity-thread methods that stop an activity being recreated (DispatchTask kind 3); none is looked up yet. */
public final class RecreateHelper {
    public static Method primaryMethod;
    public static Method fallbackMethod;
}
