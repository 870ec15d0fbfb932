/*
 * Serializes objects to JSON through one Gson instance created in the static initializer and
 * reused for every call.
 */
package app.util;

import com.google.gson.Gson;

public class JsonUtils {
    private static Gson gson;

    public static String toJson(Object object){
        if (gson != null) {
            return gson.toJson(object);
        }
        return null;
    }

    static {
        if (gson == null) {
            gson = new Gson();
        }
    }
}
