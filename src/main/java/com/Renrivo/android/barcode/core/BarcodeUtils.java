/*
 * Encodes text as a QR code with ZXing's QRCodeWriter and copies each module of the resulting bit
 * matrix into an ARGB pixel array that becomes an Android bitmap.
 */
package com.Renrivo.android.barcode.core;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public final class BarcodeUtils {
    private BarcodeUtils() {
    }

    /** A black on white QR code of the text, width x height pixels (ZXing). */
    public static Bitmap createQRCode(String text, int width, int height) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row, so point (x, y) lands at index y * width + x; with
                // width 100, the point (3, 2) is index 203.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
