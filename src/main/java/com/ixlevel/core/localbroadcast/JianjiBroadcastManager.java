/*
 * Sends an in-process broadcast with no extras, whose action AppUtil derives from name, through
 * LocalBroadcastManager for the app context.
 */
package com.ixlevel.core.localbroadcast;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ixlevel.core.utils.AppUtil;

/**
 * 应用内广播，action 由 AppUtil.generateAction 生成
 */
public class JianjiBroadcastManager {

    public static void sendBroadcast(String name) {
        Intent intent = new Intent(AppUtil.getInstance().generateAction(name));
        LocalBroadcastManager.getInstance(AppUtil.getInstance().getContext()).sendBroadcast(intent);
    }
}
