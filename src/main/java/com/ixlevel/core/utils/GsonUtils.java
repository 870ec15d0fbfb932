/*
 * Wraps one shared Gson instance that parses JSON into a given class or into a List of that class.
 */
package com.ixlevel.core.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson 解析
 */
public class GsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T json2Class(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> List<T> jsonArray2List(String json, Class<T> clazz) {
        // The runtime type List<clazz> built by TypeToken makes Gson create clazz elements instead
        // of generic maps.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
