package app.resources;

/**
 * String joining helpers.
 */
public class TextConcat {
    public static String concat(String first, String second) {
        return first + second;
    }

    public static StringBuilder concat(String first) {
        return new StringBuilder(first);
    }

    public static StringBuilder newBuilder(String first) {
        return new StringBuilder(first);
    }
}
