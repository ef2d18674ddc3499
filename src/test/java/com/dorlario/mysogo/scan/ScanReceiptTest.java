/*
 * Checks the receipt pipeline from a picture to credited points: ManualCropActivity finds and
 * straightens the paper, ScanCheckActivity uploads the picture, and ScanConfirmActivity submits or
 * cancels. Each screen is fed as the app feeds it, through sticky EventBus events posted before
 * the activity is built. Results are read from the next started intent, the preferences and the
 * test server's member and receipt records. Sticky events are cleared before every test so one
 * test's picture or details never reach another's screen.
 */
package com.dorlario.mysogo.scan;

import static com.dorlario.mysogo.scan.ScanTestSupport.receiptPhoto;
import static com.dorlario.mysogo.scan.ScanTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import com.dorlario.mysogo.R;
import com.dorlario.mysogo.TestServer;
import com.dorlario.mysogo.eventbus.CropImageEventBus;
import com.dorlario.mysogo.eventbus.ScanDetailEventBus;
import com.dorlario.mysogo.eventbus.ScanImageEventBus;
import com.dorlario.mysogo.server.SogoServer;
import com.dorlario.mysogo.ui.scan.CameraViewActivity;
import com.dorlario.mysogo.ui.scan.check.ScanCheckActivity;
import com.dorlario.mysogo.ui.scan.confirm.ScanConfirmActivity;
import com.dorlario.mysogo.ui.scan.detail.ScanDetailActivity;
import com.dorlario.mysogo.ui.scan.manualcrop.ManualCropActivity;
import com.dorlario.mysogo.util.AppPreference;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanReceiptTest {

    @Before
    public void clearEvents() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Reads the bitmap the screen put into its iv_receipt view, which must hold a BitmapDrawable.
     */
    private static Bitmap shown(android.app.Activity a) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_receipt)).getDrawable()).getBitmap();
    }

    /**
     * Robolectric's own MediaStore.Images.Media.getBitmap hands back a blank 100x100 bitmap under
     * native graphics; this reads the picture as Android's getBitmap does.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowReadingMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
            try (InputStream in = cr.openInputStream(url)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    @Test
    @Config(shadows = ShadowReadingMedia.class)
    public void manualCrop_findsThePaperOutlineAndStraightensIt() throws Exception {
        TestServer.pointApp();
        // The crop screen relies on OpenCV, so its native library must load before the activity is
        // built.
        assertTrue(OpenCVLoader.initDebug());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            receiptPhoto(null).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // as ScanActivity hands a picked or captured picture on
        EventBus.getDefault().postSticky(new CropImageEventBus(Uri.fromFile(photo)));
        ManualCropActivity crop = Robolectric.buildActivity(ManualCropActivity.class).setup().get();

        Bitmap paper = shown(crop);
        // The paper in the 600x800 photo is 300x600, so straightening should yield that size
        // within 8 pixels.
        assertEquals(300, paper.getWidth(), 8);
        assertEquals(600, paper.getHeight(), 8);
        // Next passes the straightened bitmap on as a sticky ScanImageEventBus and starts the
        // check screen.
        crop.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(crop).getNextStartedActivity();
        assertEquals(ScanCheckActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(300, EventBus.getDefault().getStickyEvent(ScanImageEventBus.class).getBitmap().getWidth(), 8);
    }

    @Test
    public void scanCheck_uploadsTheReceiptAndReadsItsNumber() throws Exception {
        TestServer.logInSeededMember();
        EventBus.getDefault().postSticky(new ScanImageEventBus(receiptPhoto("R-2024-0042")));
        ScanCheckActivity check = Robolectric.buildActivity(ScanCheckActivity.class).setup().get();

        // The upload finishes asynchronously, so the test waits until a next activity has been
        // started; peek leaves that intent for the assertion below.
        check.findViewById(R.id.btn_good).performClick();
        waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        assertEquals(ScanDetailActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
        // After the upload the stored PIC NAME holds the uploaded file's key, which begins with
        // receipts/.
        assertTrue(AppPreference.Companion.getInstance(check).getString("PIC NAME").startsWith("receipts/"));
    }

    @Test
    public void scanConfirm_submittingAReceiptAddsItsPoints() throws Exception {
        SogoServer server = TestServer.get();
        String custid = TestServer.logInSeededMember().get("custid").getAsString();
        EventBus.getDefault().postSticky(new ScanImageEventBus(receiptPhoto("R-2024-0077")));
        // The check step runs first so the picture is uploaded before the confirm screen submits
        // it.
        ScanCheckActivity check = Robolectric.buildActivity(ScanCheckActivity.class).setup().get();
        check.findViewById(R.id.btn_good).performClick();
        waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        // The balance is read only after the upload, so the difference measured later comes from
        // the submission alone.
        int before = server.member(custid).get("points").getAsInt();

        // what ScanDetailActivity posts on submit
        EventBus.getDefault().postSticky(new ScanDetailEventBus("", "", "501", "Kopi Corner", "RM 25.50", "1/1/2025", "R-2024-0077"));
        ScanConfirmActivity confirm = Robolectric.buildActivity(ScanConfirmActivity.class).setup().get();
        confirm.findViewById(R.id.btn_confirm).performClick();
        // the progress dialog shows first; the success dialog is the one with "got it"
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_got_it) != null);

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_got_it));
        // For RM 25.50 the member gains 25 points, and the newest receipt on the server carries
        // the submitted number.
        assertEquals(before + 25, server.member(custid).get("points").getAsInt());
        assertEquals("R-2024-0077", server.receipts().get(server.receipts().size() - 1).get("receipt_no").getAsString());
    }

    @Test
    public void scanConfirm_cancelSubmitsNothingAndOpensTheCameraToRescan() throws Exception {
        SogoServer server = TestServer.get();
        String custid = TestServer.logInSeededMember().get("custid").getAsString();
        int points = server.member(custid).get("points").getAsInt();
        int receipts = server.receipts().size();
        // what ScanDetailActivity posts before it starts ScanConfirmActivity (no intent extras)
        EventBus.getDefault().postSticky(new ScanImageEventBus(receiptPhoto("R-2024-0078")));
        EventBus.getDefault().postSticky(new ScanDetailEventBus("", "", "501", "Kopi Corner", "RM 25.50", "1/1/2025", "R-2024-0078"));
        ScanConfirmActivity confirm = Robolectric.buildActivity(ScanConfirmActivity.class).setup().get();

        // Cancel starts the camera screen; the balance and the receipt count must stay as they
        // were before.
        confirm.findViewById(R.id.btn_cancel_scan).performClick();

        assertEquals(CameraViewActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        assertEquals(points, server.member(custid).get("points").getAsInt());
        assertEquals(receipts, server.receipts().size());
    }
}
