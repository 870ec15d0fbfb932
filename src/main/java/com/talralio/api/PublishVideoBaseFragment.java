package com.talralio.api;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.talralio.TalraLioImpl;
import com.talralio.api.model.ShortVideoInfo;
import com.talralio.utils.SysAlertDialog;

/**
 * Base for publish screens; subclasses reach the current short video through the shared
 * TalraLioImpl instance instead of keeping their own copy.
 */
public abstract class PublishVideoBaseFragment extends Fragment {
    /**
     * 获取短视频信息
     *
     * @return 短视频信息
     */
    public ShortVideoInfo getShortVideoInfo() {
        return TalraLioImpl.getInstance().getShortVideoInfo();
    }

    public void onToast(String text) {
        // Needs the fragment to be attached, since getContext() is null before attach and after
        // detach.
        SysAlertDialog.showAutoHideDialog(getContext(), null, text,
                Toast.LENGTH_SHORT);
    }
}
