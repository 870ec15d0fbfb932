/*
 * Ignores every result code and intent, so a request mapped to it ends with no follow-up.
 */
package com.library.plugins.rd.resulthandler;

import android.content.Context;
import android.content.Intent;

public class EmptyResultHandler implements ActivityResultHandler {
    @Override
    public void onActivityResult(Context context, int resultCode, Intent data) {
    }
}
