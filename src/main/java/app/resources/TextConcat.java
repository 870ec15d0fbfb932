/*
 * Static string helpers; concat(String) builds the same StringBuilder as newBuilder.
 */
package app.resources;

/**
 * 字符串拼接
 */
public class TextConcat {

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder concat(String text) {
        return new StringBuilder(text);
    }

    /**
     * Plain +, so a null argument becomes the text "null".
     */
    public static String concat(String text, String other) {
        return text + other;
    }
}
