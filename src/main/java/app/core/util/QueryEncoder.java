package app.core.util;

/**
 * The request parts in the string resources are hidden from a reader and are not decoded here:
 * each method hands its text back unchanged, and the key is not used (see README).
 */
public class QueryEncoder {

    public static String decode(String text, String key) {
        return text;
    }

    public static String encode(String text, String key) {
        return decode(text, key);
    }

    public static String a(String text, String key) {
        return decode(text, key);
    }
}
