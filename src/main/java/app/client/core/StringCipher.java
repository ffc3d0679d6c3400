package app.client.core;

/**
 * Second stage of the app's hidden strings. It decodes nothing on purpose: the text is
 * returned unchanged.
 */
public final class StringCipher {
    public static String decrypt(String text) {
        return text;
    }
}
