package app.browser.main;

/**
 * Second stage of the app's hidden strings. It decodes nothing on purpose: the text is
 * returned unchanged.
 */
public final class StringCodec {
    public static String decode(String text) {
        return text;
    }
}
