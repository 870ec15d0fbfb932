/*
 * Shows the path returned under edit_result in a long toast. A result that is not OK, a missing
 * intent or a missing path shows nothing.
 */
package com.library.plugins.rd.resulthandler;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class EditResultHandler implements ActivityResultHandler {
    @Override
    public void onActivityResult(Context context, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra("edit_result");
            if (path != null) {
                Toast.makeText(context, path, Toast.LENGTH_LONG).show();
            }
        }
    }
}
