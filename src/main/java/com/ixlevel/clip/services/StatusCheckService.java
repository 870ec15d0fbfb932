/*
 * Asks the server, through a synchronous request with an empty parameter map to the user-active
 * statistics endpoint, whether the user is banned, and stores the answer in SettingManager.
 */
package com.ixlevel.clip.services;

import android.app.IntentService;
import android.content.Intent;

import com.ixlevel.core.preference.setting.SettingManager;
import com.ixlevel.http.Result;
import com.ixlevel.http.ixlevel.IxlevelRequest;
import com.ixlevel.http.ixlevel.UrlUtil;

import java.util.HashMap;

public class StatusCheckService extends IntentService {
    public StatusCheckService() {
        super("check status");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        IxlevelRequest request = new IxlevelRequest(UrlUtil.getUrl("/Statistics/UserActiveAsync"));
        Result result = request.syncExecute(new HashMap<>());
        if (result == null) {
            return;
        }
        // Code 5003 marks the user banned and any other code clears the ban; a null result leaves
        // the stored state unchanged.
        if (result.getResCode() != 5003) {
            SettingManager.getInstance().clearBanned();
        } else {
            SettingManager.getInstance().setBanned();
        }
    }
}
