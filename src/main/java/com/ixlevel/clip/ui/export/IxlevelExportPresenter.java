/*
 * Turns an exported video into a stored opus record on a cached background thread and reports back
 * through view.onSaved on the UI thread. Both methods insert the video into the gallery, create a
 * record from the path and give it a default title of the nickname, a fixed phrase and the current
 * date. They then store the audio fields, save the record and run autoCompleteOpusInfo on it.
 * createAndPostVideo then replaces the title with the user's and posts the opus.
 */
package com.ixlevel.clip.ui.export;

import com.ixlevel.baseui.base.BasePresenter;
import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.thread.ThreadPoolUtil;
import com.ixlevel.core.thread.UIThreadUtil;
import com.ixlevel.core.utils.MediaUtil;
import com.ixlevel.core.utils.TimeUtils;
import com.ixlevel.objectbox.opus.Opus;
import com.library.opus.OpusBoxManager;

public class IxlevelExportPresenter extends BasePresenter<IxlevelExportView> {
    public IxlevelExportPresenter(IxlevelExportView view) {
        super(view);
    }

    /**
     * With isAuthorAudio true the audio arguments are ignored; the activity always passes false.
     */
    public void saveVideo(String videoPath, String audioId, String audioUrl, boolean isAuthorAudio) {
        ThreadPoolUtil.getInstance().execInCached(() -> {
            MediaUtil.insertVideo2Gallery(videoPath);
            String date = TimeUtils.getCurrentDateString();
            // The default title joins the user's nickname and TimeUtils' current date string
            // around the fixed phrase, and it also fills the content field.
            String opusName = String.format("%s创作的作品_%s", UserManager.getInstance().getUserInfo().getNickname(), date);
            long opusId = OpusBoxManager.getInstance().createOpusRecord(videoPath);
            Opus opus = OpusBoxManager.getInstance().getOpus(opusId);
            opus.setTitle(opusName);
            opus.setContent(opusName);
            opus.setAuthor(isAuthorAudio);
            //非原创音频设置音频id和地址
            if (!isAuthorAudio) {
                opus.setAudioId(audioId);
                opus.setAudioUrl(audioUrl);
            }
            // The edits are stored before autoCompleteOpusInfo is called, since that call takes
            // only the id.
            OpusBoxManager.getInstance().update(opus);
            OpusBoxManager.getInstance().autoCompleteOpusInfo(opusId);
            UIThreadUtil.runOnUiThread(() -> view.onSaved());
        });
    }

    public void createAndPostVideo(String opusName, String videoPath, String audioId, String audioUrl, boolean isAuthorAudio) {
        ThreadPoolUtil.getInstance().execInCached(() -> {
            MediaUtil.insertVideo2Gallery(videoPath);
            String date = TimeUtils.getCurrentDateString();
            // This default title is overwritten below with the user's title.
            String opusNameTemp = String.format("%s创作的作品_%s", UserManager.getInstance().getUserInfo().getNickname(), date);
            long opusId = OpusBoxManager.getInstance().createOpusRecord(videoPath);
            Opus opus = OpusBoxManager.getInstance().getOpus(opusId);
            opus.setTitle(opusNameTemp);
            opus.setContent(opusNameTemp);
            opus.setAuthor(isAuthorAudio);
            //非原创音频设置音频id和地址
            if (!isAuthorAudio) {
                opus.setAudioId(audioId);
                opus.setAudioUrl(audioUrl);
            }
            OpusBoxManager.getInstance().update(opus);
            OpusBoxManager.getInstance().autoCompleteOpusInfo(opusId);
            // The opus is read again after autoCompleteOpusInfo, so the fields that call saved
            // are kept when the user's title is written.
            opus = OpusBoxManager.getInstance().getOpus(opusId);
            opus.setTitle(opusName);
            opus.setContent(opusName);
            OpusBoxManager.getInstance().update(opus);
            // Posting happens only after the user's title is stored, and onSaved follows it.
            OpusBoxManager.getInstance().postOpus(opusId);
            UIThreadUtil.runOnUiThread(() -> view.onSaved());
        });
    }
}
