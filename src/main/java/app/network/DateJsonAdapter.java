/*
 * Gson deserializer for Date fields. JSON numbers are read as epoch milliseconds and empty strings
 * give null. Other strings are tried against the patterns in order, and the first that parses
 * wins. If none parses, a JsonParseException is thrown.
 */
package app.network;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期解析：毫秒时间戳或 yyyy-MM-dd[ HH:mm:ss] 格式的字符串
 */
public class DateJsonAdapter implements JsonDeserializer<Date> {

    /**
     * Order matters because parse accepts a leading match: with "yyyy-MM-dd" first, a full
     * timestamp would parse with its time dropped.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Throws for JSON objects and arrays, which are not primitives.
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isNumber()) {
            return new Date(primitive.getAsLong());
        }
        String text = primitive.getAsString();
        if (text.isEmpty()) {
            return null;
        }
        for (String pattern : PATTERNS) {
            try {
                // A new formatter is made per attempt, and the result is read in the device's
                // default time zone.
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
            } catch (ParseException ignored) {
                // 尝试下一种格式
            }
        }
        throw new JsonParseException("unparseable date: " + text);
    }
}
