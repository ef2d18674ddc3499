package com.dorlario.mysogo.scan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import com.dorlario.mysogo.TestServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.util.function.BooleanSupplier;

/** What the scan tests share: a photographed receipt drawn with Canvas, and waiting for the stand-in. */
final class ScanTestSupport {
    private ScanTestSupport() {
    }

    /** A dark 600x800 photo with a white 300x600 paper at (150,100); a QR code of qr on it if qr is not null. */
    static Bitmap receiptPhoto(String qr) throws Exception {
        Bitmap photo = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.rgb(40, 40, 40));
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(150, 100, 450, 700, paint);
        if (qr != null) drawQr(canvas, qr, 200, 300, 200);
        return photo;
    }

    static void drawQr(Canvas canvas, String text, int left, int top, int size) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        Paint black = new Paint();
        black.setColor(Color.BLACK);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                if (m.get(x, y)) canvas.drawRect(left + x, top + y, left + x + 1, top + y + 1, black);
            }
        }
    }

    static void waitFor(BooleanSupplier done) {
        TestServer.waitFor(done);
    }
}
