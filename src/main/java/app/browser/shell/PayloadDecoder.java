package app.browser.shell;

/**
 * Second stage of the app's hidden strings. It decodes nothing on purpose: the text is
 * returned unchanged.
 */
public final class PayloadDecoder {
    public static String decode(String text) {
        return text;
    }
}
