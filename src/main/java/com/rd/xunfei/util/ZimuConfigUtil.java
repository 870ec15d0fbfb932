/*
 * Holds one JSON document in static fields shared by every caller. loadJson reads a file whole and
 * parses it into jsonObject. setVoice edits the nested rdsetting.music object in memory, and
 * writeJson serialises jsonObject back to a file. loadJson has to succeed first, because the other
 * calls return early while jsonObject is null. Errors are printed and swallowed, so a failed load
 * or write leaves the fields as they were.
 */
package com.rd.xunfei.util;

import android.annotation.TargetApi;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZimuConfigUtil {
    /**
     * The parsed document, null until a load parses. A later failed parse keeps the previous
     * object, because the assignment happens only after the JSONObject constructor succeeds.
     */
    private static JSONObject jsonObject;
    private static String json;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void loadJson(File file) {
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            json = "";
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = fileInputStream.read(buffer)) > 0) {
                // Chunks are collected first and decoded once with the platform charset, so a
                // multi-byte character split across a 1024-byte boundary stays whole.
                bytes.write(buffer, 0, length);
            }
            json = new String(bytes.toByteArray());
            jsonObject = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void writeJson(File file) {
        // Nothing loaded: leave the existing file untouched.
        if (jsonObject == null) {
            return;
        }
        // FileOutputStream already truncates the file on open
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            // jsonObject is non-null here; it is checked before the file is opened.
            fileOutputStream.write(jsonObject.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addBackgroundPic() {
    }

    public static void removeBackgroundPic() {
    }

    /*
    增加视频
     */
    public static void addBackgroundVideo() {
    }

    public static void removeBackgroundVideo() {

    }

    public static void addBackgroundMusic() {
    }

    public static void removeBackgroundMusic() {
    }

    /**
     * Sets rdsetting.music.fileName and creates any missing level, e.g. {} becomes
     * {"rdsetting":{"music":{"fileName":"a.mp3"}}}. The file changes only on a later writeJson,
     * and before a successful load this does nothing.
     */
    public static void setVoice(String filename) {
        if (jsonObject != null) {
            try {
                JSONObject music = getRdSettingMusic();
                music.put("fileName", filename);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Requires jsonObject to be non-null. optJSONObject yields null when the key is absent or
     * holds a non-object, so in either case a new empty object is put under music and replaces any
     * such value.
     */
    private static JSONObject getRdSettingMusic() {
        JSONObject rdSetting = getRdSetting();
        JSONObject music = rdSetting.optJSONObject("music");
        if (music == null) {
            try {
                music = new JSONObject();
                rdSetting.put("music", music);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return music;
    }

    /**
     * Same lookup-or-create step one level up, on the top-level rdsetting key.
     */
    private static JSONObject getRdSetting() {
        JSONObject rdSetting = jsonObject.optJSONObject("rdsetting");
        if (rdSetting == null) {
            try {
                rdSetting = new JSONObject();
                jsonObject.put("rdsetting", rdSetting);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rdSetting;
    }

    private static JSONArray getRdBackgroundArray() {
        JSONArray jsonArray = jsonObject.optJSONArray("background");
        if (jsonArray == null) {
            try {
                jsonArray = new JSONArray();
                getRdSetting().put("background", jsonArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }


}
