/*
 * Renders text as a QR code bitmap with the app launcher icon drawn over its centre on a white
 * square. The short overload fixes UTF-8, error correction H and margin 2, drawn in black on
 * white. The full overload encodes the text with zxing into a bit matrix, copies that into an ARGB
 * pixel array, then paints the logo. It returns null for empty content, a negative size or an
 * encoding failure.
 */
package com.beldarex.loveeditor.ui.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.beldarex.loveeditor.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.library.common.utils.AppUtils;

import java.util.Hashtable;

public class QrCodeUtil {
    @Nullable
    public static Bitmap createQRCodeBitmap(String content, int width,
                                            int height) {
        // H is the highest correction level; the logo drawn later hides the modules at the centre,
        // and the error correction has to make up for them.
        return createQRCodeBitmap(content, width, height, "UTF-8", "H", "2", Color.BLACK, Color.WHITE);
    }

    @Nullable
    public static Bitmap createQRCodeBitmap(String content, int width,
                                            int height, @Nullable String character_set,
                                            @Nullable String error_correction, @Nullable String margin,
                                            @ColorInt int color_black, @ColorInt int color_white) {

        if (TextUtils.isEmpty(content)) {
            return null;
        }

        if (width < 0 || height < 0) {
            return null;
        }

            /* 1.设置二维码相关配置 */
        Hashtable<EncodeHintType, String> hints = new Hashtable<>();
        // Each hint is added only when non-empty, so a null or empty argument leaves that setting
        // at zxing's default.
        if (!TextUtils.isEmpty(character_set))
            hints.put(EncodeHintType.CHARACTER_SET, character_set);
        // 字符转码格式
        if (!TextUtils.isEmpty(error_correction))
            hints.put(EncodeHintType.ERROR_CORRECTION, error_correction);
        // 容错级别
        if (!TextUtils.isEmpty(margin))
            hints.put(EncodeHintType.MARGIN, margin);
        // 设置空白边距


        try {
            /* 2.将配置参数传入到QRCodeWriter的encode方法生成BitMatrix(位矩阵)对象 */
            BitMatrix bitMatrix = null;
            // Encodes at the requested pixel size, so the matrix can be read with the same x and y
            // as the pixel array; a WriterException skips to the catch and the method returns
            // null.
            bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
    /* 3.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值 */
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major layout: the pixel for (x, y) sits at y * width + x, which matches
                    // setPixels with a stride of width.
                    if (bitMatrix.get(x, y))
                        // 判断是否需要黑块
                        pixels[y * width + x] = color_black;
                    else
                        pixels[y * width + x] = color_white;
                    // 空白
                }
            }

        /* 4.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,之后返回Bitmap对象 */
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            Canvas canvas = new Canvas(bitmap);
            // The logo is loaded through the application-wide context from AppUtils, so callers
            // pass no context, but AppUtils must already hold one.
            Context context = AppUtils.getInstance().getContext();
            Drawable logo = context.getResources().getDrawable(R.mipmap.ic_launcher_new);
            int offset = 4;

            // 计算中间logo的区域（以宽度为基准的正方形）
            int QRLeftUpX = (width / 2) - (width / 3) / 2;
            // Both axes use width: the logo box is a square of side width/3 centred at width/2.
            // Example: width 300 gives corners (100,100) and (200,200).
            int QRLeftUpY = (width / 2) - (width / 3) / 2;
            int QRRightDownX = (width / 2) + (width / 3) / 2;
            int QRRightDownY = (width / 2) + (width / 3) / 2;

            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            // The white backing square reaches two offsets, 8 pixels, past the logo box on every
            // side, so for width 300 it covers (92,92) to (208,208).
            canvas.drawRect((QRLeftUpX - offset) - offset,
                    (QRLeftUpY - offset) - offset,
                    (QRRightDownX + offset) + offset,
                    (QRRightDownY + offset) + offset, paint);
            logo.setBounds(QRLeftUpX, QRLeftUpY, QRRightDownX, QRRightDownY);
            logo.draw(canvas);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached only when encoding throws a WriterException.
        return null;
    }
}
