/*
 * Sends a report to the server through OpusModel and turns the response into a single boolean for
 * the view.
 */
package com.ixlevel.clip.ui.complain;

import com.ixlevel.baseui.base.BasePresenter;
import com.library.model.opus.OpusModel;

public class ComplainPresenter extends BasePresenter<ComplainView> {

    public ComplainPresenter(ComplainView view) {
        super(view);
    }

    public void addComplaint(String opusId, String content) {
        OpusModel.addComplaint(opusId, content, (code, result, msg, body) -> {
                    // 提交后台成功，且有data字段，且data字段的值为true
                    view.onComplainResult(result && body.optBoolean("data"));
                }
        );
    }
}
