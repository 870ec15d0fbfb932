/*
 * Static helpers shared by the message presenters: the paging cursor, the current user id, and
 * parsing of a response's data array.
 */
package com.ixlevel.clip.ui.message.presenter;

import com.ixlevel.core.preference.user.UserInfo;
import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息列表共用：第一页的游标是 "0"，未登录时用户 id 也是 "0"；结果的 data 数组转成对象列表
 */
class MessageLists {

    static String cursor(String lastIndex) {
        // Any non-null value passes through unchanged, including an empty string.
        return lastIndex == null ? "0" : lastIndex;
    }

    static String userId() {
        UserInfo info = UserManager.getInstance().getUserInfo();
        return info != null ? info.getId() : "0";
    }

    static <T> List<T> parse(JSONObject response, Class<T> clazz) {
        // A null response, or a data field that is missing or not an array, gives a new empty list
        // rather than null.
        JSONArray array = response == null ? null : response.optJSONArray("data");
        if (array == null) {
            return new ArrayList<>();
        }
        return GsonUtils.jsonArray2List(array.toString(), clazz);
    }
}
