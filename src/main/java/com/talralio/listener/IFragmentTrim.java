/*
 * Host callbacks for the trim fragment: scene access, start and end times in seconds, reload, back
 * and confirm.
 */
package com.talralio.listener;

import com.rd.vecore.models.Scene;

/**
 * 截取页Fragment调用其宿主Activity的接口，时间单位为秒
 */
public interface IFragmentTrim {
    Scene getScene();

    void setStartTime(float start);

    void setEndTime(float end);

    void reload();

    void onBack();

    void onSure();
}
