/*
 * Appends "_" and the current epoch milliseconds to a name.
 */
package app.util;

public class NameUtils {

    /** 文件名后加时间戳，避免重名 **/
    public static String appendTimestamp(String name) {
        return name + "_" + System.currentTimeMillis();
    }
}
