/*
 * Adds null-tolerant text helpers to JsonUtils.
 */
package app.util;

/**
 * JsonUtils 加上文本取值
 */
public class JsonUtils2 extends JsonUtils {

    /** null 显示为空串 **/
    public static String formatText(String text) {
        return text == null ? "" : text;
    }

    /** 为空时用默认值 **/
    public static String valueOrDefault(String value, String defaultValue) {
        // Null and empty both fall back, so valueOrDefault("", "x") returns "x".
        return value == null || value.isEmpty() ? defaultValue : value;
    }
}
