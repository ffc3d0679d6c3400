package dialog;

/** Holds the one downloader. */
public final class DialogRegistry {
    public static final DialogStyle style = new DialogStyle();
}
