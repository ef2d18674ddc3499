/*
 * Tests that a QR code seen by ScanVoucherActivity opens the matching page in
 * CommonWebviewActivity. The scanned helper grants camera permission, builds the activity and
 * draws the code onto a white bitmap. It passes that bitmap to the scanner view as one camera
 * frame, then runs the main looper so the posted decode result is handled. It returns the intent
 * the activity started. The two tests check that a vc parameter is added to the scanned link,
 * after "?" when the link has no query and after "&" when it already has one.
 */
package com.dorlario.mysogo.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import com.budiyev.android.codescanner.CodeScannerView;
import com.dorlario.mysogo.R;
import com.dorlario.mysogo.TestServer;
import com.dorlario.mysogo.ui.CommonWebviewActivity;
import com.dorlario.mysogo.ui.scanvoucher.ScanVoucherActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanVoucherTest {

    /** ScanVoucherActivity shown one camera frame with this QR code; the page it opens. */
    private static Intent scanned(String qr) throws Exception {
        TestServer.pointApp();
        // Granted before setup() so the activity already holds camera permission when it starts
        // and begins scanning.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanVoucherActivity scan = Robolectric.buildActivity(ScanVoucherActivity.class).setup().get();
        Bitmap frame = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        // The white background gives the decoder a light field around the dark modules drawn next.
        canvas.drawColor(Color.WHITE);
        ScanTestSupport.drawQr(canvas, qr, 25, 25, 250);
        ((CodeScannerView) scan.findViewById(R.id.scanner_view)).decodeFrame(frame);
        // The scanner posts its decode result to the main looper, so nothing reaches the activity
        // until the looper is idled here.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scan.isFinishing());
        // This is null if the scan started no activity, and the tests would then fail when they
        // read the intent.
        return shadowOf(scan).getNextStartedActivity();
    }

    @Test
    public void scanVoucher_aVoucherQrOpensItsPage() throws Exception {
        Intent page = scanned("https://vouchers.example/v/77");
        assertEquals(CommonWebviewActivity.class.getName(), page.getComponent().getClassName());
        // The link has no query of its own, so vc is joined with "?".
        assertTrue(page.getStringExtra(CommonWebviewActivity.URL).startsWith("https://vouchers.example/v/77?vc="));
    }

    @Test
    public void scanVoucher_aLinkWithAQueryKeepsItsOwnParameter() throws Exception {
        // Here the link already carries code=V-9, so vc must follow "&" rather than start a second
        // query.
        assertTrue(scanned("https://vouchers.example/r?code=V-9").getStringExtra(CommonWebviewActivity.URL)
                .startsWith("https://vouchers.example/r?code=V-9&vc="));
    }
}
