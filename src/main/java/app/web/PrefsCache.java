package app.web;

import java.util.Hashtable;

/** Values kept for the whole process, read by MainActivity when it starts. */
public final class PrefsCache {
    public static final Hashtable values = new Hashtable();
}
