// Stand-in for the video-editing SDK (RD VEUISdk): the screen that edits an effect (AE) template's text. Only its
// helper that draws a text layer's text into an image, for the engine to place on the layer, is stood in.
package com.rd.veuisdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.rd.vecore.models.AEFragmentInfo;
import com.rd.veuisdk.ae.model.AETextLayerInfo;
import com.rd.veuisdk.utils.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AETextActivity extends Activity {
    /**
     * Draws the text in the layer's font (when the file exists) into a PNG.
     *
     * @return the PNG's path, null when it can't be written
     */
    public static String fixAEText(AETextLayerInfo textLayer, String text, String ttfPath,
                                   AEFragmentInfo.LayerInfo layer) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(48);
        if (ttfPath != null && new File(ttfPath).exists()) {
            paint.setTypeface(Typeface.createFromFile(ttfPath));
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        int w = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        int h = Math.max(1, (int) Math.ceil(fm.descent - fm.ascent));
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(bmp).drawText(text, 0, -fm.ascent, paint);
        File out = new File(PathUtils.getRdAssetPath(), "aetext_" + System.nanoTime() + ".png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            return out.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            bmp.recycle();
        }
    }
}
