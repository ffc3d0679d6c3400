package androidx.fragment.app;

/** An item of a named PendingQueue list. */
public final class PendingItem {
}
