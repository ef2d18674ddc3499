/*
 * Exercises the scan screens under Robolectric with native graphics, using a shadowed camera whose
 * preview frames and photos come from one synthetic receipt picture built in setUp. Each test logs
 * in or points the app at the test server, opens a screen, taps through it and checks which
 * activity is started next, what sticky EventBus event is left and what the server recorded. The
 * camera tests rely on FrameCamera.last being set when the screen registers its preview callback,
 * so the activity is built before any callback is invoked. Sticky events and the static camera
 * state are reset before every test.
 */
package com.dorlario.mysogo.scan;

import static com.dorlario.mysogo.scan.ScanTestSupport.receiptPhoto;
import static com.dorlario.mysogo.scan.ScanTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.dorlario.mysogo.R;
import com.dorlario.mysogo.TestServer;
import com.dorlario.mysogo.eventbus.CropImageEventBus;
import com.dorlario.mysogo.eventbus.ScanDetailEventBus;
import com.dorlario.mysogo.eventbus.ScanImageEventBus;
import com.dorlario.mysogo.server.SogoServer;
import com.dorlario.mysogo.ui.MainActivity;
import com.dorlario.mysogo.ui.home.BottomScanFragment;
import com.dorlario.mysogo.ui.scan.CameraViewActivity;
import com.dorlario.mysogo.ui.scan.ScanActivity;
import com.dorlario.mysogo.ui.scan.ScanChooseActivity;
import com.dorlario.mysogo.ui.scan.VideoActivity;
import com.dorlario.mysogo.ui.scan.check.ScanCheckActivity;
import com.dorlario.mysogo.ui.scan.confirm.ScanConfirmActivity;
import com.dorlario.mysogo.ui.scan.detail.ScanDetailActivity;
import com.dorlario.mysogo.ui.scan.manualcrop.ManualCropActivity;
import com.dorlario.mysogo.ui.scan.success.ScanSuccessActivity;
import com.dorlario.mysogo.ui.scan.view.PaperRectangle;
import com.dorlario.mysogo.ui.support.general.SupportActivity;
import com.dorlario.mysogo.ui.support.technical.TechnicalActivity;
import com.dorlario.mysogo.util.AppPreference;
import com.dorlario.mysogo.data.remote.model.mall.MallItem;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import io.paperdb.Paper;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Point;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The scan screens around capture and submit: camera, scan mode, tutorial, details, success; the general support query. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanMoreJobsTest {

    /**
     * The camera (a device): Robolectric's camera, which hands the preview callback the frames a
     * test gives it, and here also takes its picture as the JPEG of the frame in front of it.
     */
    @Implements(Camera.class)
    public static class FrameCamera extends ShadowCamera {
        /**
         * The shadow most recently given a non-null preview callback; tests use it to push frames
         * and autofocus results into the screen under test.
         */
        static FrameCamera last;
        /** What the sensor sees, landscape as sensors deliver it. */
        static Bitmap frame;

        @Implementation
        @Override
        protected void setPreviewCallback(Camera.PreviewCallback cb) {
            super.setPreviewCallback(cb);
            // A null callback is how a screen stops previewing, so it leaves last pointing at the
            // camera that was in use.
            if (cb != null) last = this;
        }

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Compresses the current frame at quality 95 and hands the bytes straight to the jpeg
            // callback on the calling thread; the shutter and raw callbacks are never called and
            // the camera argument is null.
            frame.compress(Bitmap.CompressFormat.JPEG, 95, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }

        /** The frame as the preview hands it over: NV21, its grey level as luma, no colour. */
        static byte[] nv21() {
            // With the 640x480 frame built in setUp, the array holds 640*480 = 307200 luma bytes
            // followed by 153600 interleaved chroma bytes, 460800 in all.
            int w = frame.getWidth(), h = frame.getHeight();
            byte[] data = new byte[w * h * 3 / 2];
            // The chroma half is filled with 128, the neutral value, so the frame decodes as grey.
            java.util.Arrays.fill(data, w * h, data.length, (byte) 128);
            for (int y = 0; y < h; y++) {
                // Only the red channel is copied as luma, which is enough because the receipt
                // picture is dark grey, white and black, with equal channels.
                for (int x = 0; x < w; x++) data[y * w + x] = (byte) Color.red(frame.getPixel(x, y));
            }
            return data;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Sticky events outlive a test in the default bus, so a crop or detail event left by
        // another test would otherwise be read by the next screen.
        EventBus.getDefault().removeAllStickyEvents();
        // Cleared so a test only ever sees a camera that its own screen opened.
        FrameCamera.last = null;
        // a 480x640 portrait receipt photo, paper at (120,80)-(360,560), as the 640x480 sensor sees it
        Bitmap portrait = Bitmap.createScaledBitmap(receiptPhoto(null), 480, 640, false);
        // Rotating the 480x640 portrait by -90 degrees gives the 640x480 landscape frame a sensor
        // delivers; the screens are expected to turn it back upright.
        Matrix turn = new Matrix();
        turn.postRotate(-90);
        FrameCamera.frame = Bitmap.createBitmap(portrait, 0, 0, 480, 640, turn, true);
    }

    /**
     * Both permissions are granted up front so the camera screens' permission checks pass without
     * a request.
     */
    private static void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Consumes the next started intent, so calling it twice returns the first and then the second
     * activity started.
     */
    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    @Config(shadows = FrameCamera.class)
    public void scan_findsTheReceiptEdgesInAFrameAndCapturesIt() throws Exception {
        TestServer.logInSeededMember();
        grantCamera();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        PaperRectangle rect = scan.findViewById(R.id.paper_rect);

        // Feeds one frame through the preview callback; the wait below polls until the overlay
        // holds four corners.
        FrameCamera.last.invokePreviewCallback(FrameCamera.nv21());
        waitFor(() -> rect.getCorners().size() == 4);

        List<Point> c = rect.getCorners();
        // The overlay's corners are in view coordinates, so the expected upright positions
        // (120,80) and (360,560) are scaled by the view's size over 480x640, with a tolerance of 4
        // photo pixels; corner 0 is top-left and corner 2 bottom-right.
        double sx = rect.getWidth() / 480.0, sy = rect.getHeight() / 640.0;
        assertEquals(120 * sx, c.get(0).x, 4 * sx);
        assertEquals(80 * sy, c.get(0).y, 4 * sy);
        assertEquals(360 * sx, c.get(2).x, 4 * sx);
        assertEquals(560 * sy, c.get(2).y, 4 * sy);

        // Capturing goes through FrameCamera.takePicture, saves the picture to a file and posts
        // its URI as a sticky CropImageEventBus before starting ManualCropActivity.
        scan.findViewById(R.id.btn_capture).performClick();
        assertEquals(ManualCropActivity.class.getName(), next(scan));
        Uri captured = EventBus.getDefault().getStickyEvent(CropImageEventBus.class).getImageUri();
        byte[] saved = Files.readAllBytes(new File(captured.getPath()).toPath());
        Bitmap upright = BitmapFactory.decodeByteArray(saved, 0, saved.length);
        // A 480x640 result shows the landscape JPEG was rotated back to portrait before it was
        // saved.
        assertEquals(480, upright.getWidth());
        assertEquals(640, upright.getHeight());
    }

    @Test
    @Config(shadows = FrameCamera.class)
    public void cameraView_photographsAReceiptForCropping() {
        TestServer.logInSeededMember();
        grantCamera();
        CameraViewActivity camera = Robolectric.buildActivity(CameraViewActivity.class).setup().get();
        // the device's gallery, where the picture is saved
        ShadowContentResolver gallery = shadowOf(camera.getContentResolver());
        // Registering an output stream for this URI lets the test read the bytes the screen writes
        // into the gallery; the assertion below expects the screen to use exactly this URI.
        Uri saved = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        gallery.registerOutputStream(saved, picture);

        // The click only starts focusing; nothing is taken until the autofocus callback below
        // reports success.
        camera.findViewById(R.id.btn_capture).performClick();
        // the picture is taken once the camera has focused
        FrameCamera.last.invokeAutoFocusCallback(true, null);

        assertEquals(ManualCropActivity.class.getName(), next(camera));
        assertEquals(saved, EventBus.getDefault().getStickyEvent(CropImageEventBus.class).getImageUri());
        Bitmap upright = BitmapFactory.decodeByteArray(picture.toByteArray(), 0, picture.size());
        assertEquals(480, upright.getWidth());
        assertEquals(640, upright.getHeight());
    }

    @Test
    @Config(shadows = FrameCamera.class)
    public void scanMode_chosenFromTheSheetThenTheTutorialPlays() {
        TestServer.logInSeededMember();
        grantCamera();
        // A plain AppCompatActivity hosts the bottom sheet, so only the intent it starts is
        // checked.
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BottomScanFragment sheet = new BottomScanFragment();
        sheet.show(home.getSupportFragmentManager(), "scan");
        // Idling lets the fragment transaction commit so requireView returns the sheet's view.
        shadowOf(Looper.getMainLooper()).idle();
        sheet.requireView().findViewById(R.id.cl_scan_receipt).performClick();
        Intent toScan = shadowOf(home).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), toScan.getComponent().getClassName());

        // Each screen is built from the intent the previous one started, so any extras carry along
        // the chain.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, toScan).setup().get();
        // ScanActivity shows a dialog on start; its button3 leads to the scan mode chooser.
        ShadowDialog.getLatestDialog().findViewById(R.id.button3).performClick();
        Intent toChoose = shadowOf(scan).getNextStartedActivity();
        assertEquals(ScanChooseActivity.class.getName(), toChoose.getComponent().getClassName());

        ScanChooseActivity choose = Robolectric.buildActivity(ScanChooseActivity.class, toChoose).setup().get();
        choose.findViewById(R.id.btn_ok).performClick();
        Intent toVideo = shadowOf(choose).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), toVideo.getComponent().getClassName());

        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, toVideo).setup().get();
        VideoView player = video.findViewById(R.id.vd_tutorial);
        // The tutorial plays from a raw resource, whose URI ends with the resource id.
        assertTrue(shadowOf(player).getVideoURIString().endsWith("/" + R.raw.vd_mysogo_tutorial));
        assertTrue(player.isPlaying());
        // Skipping both stops playback and finishes the activity.
        video.findViewById(R.id.btn_skip).performClick();
        assertFalse(player.isPlaying());
        assertTrue(video.isFinishing());
    }

    @Test
    public void scanDetail_storeAmountAndNumberGoToConfirm_reportOpensTheIssueForm() throws Exception {
        TestServer.logInSeededMember();
        // the mall list as the home screen stores it
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(TestServer.get().baseUrl() + "api2/malllist.php")
                .post(new FormBody.Builder().build()).build()).execute()) {
            Paper.book().write("Mall List", new Gson().fromJson(JsonParser.parseString(r.body().string())
                    .getAsJsonObject().get("malls"), new TypeToken<ArrayList<MallItem>>() { }.getType()));
        }
        // The receipt photo carries a QR code; once btn_good uploads it, the detail screen opens
        // with what was read from it.
        EventBus.getDefault().postSticky(new ScanImageEventBus(receiptPhoto("R-2024-0101")));
        ScanCheckActivity check = Robolectric.buildActivity(ScanCheckActivity.class).setup().get();
        check.findViewById(R.id.btn_good).performClick();
        waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        ScanDetailActivity detail = Robolectric.buildActivity(ScanDetailActivity.class,
                shadowOf(check).getNextStartedActivity()).setup().get();
        // The detail screen loads in the background and is ready once its progress indicator is no
        // longer visible.
        waitFor(() -> detail.findViewById(R.id.progress_scan_detail).getVisibility() != android.view.View.VISIBLE);

        // nothing chosen yet
        detail.findViewById(R.id.btn_submit).performClick();
        // Validation checks the tenant before the amount, so with neither filled the tenant
        // message comes first.
        assertEquals("Please select tenant", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.tv_tenant).performClick();
        Dialog tenants = ShadowDialog.getLatestDialog();
        RecyclerView list = tenants.findViewById(R.id.rv_tenant);
        // a search finds the first tenant of the list too
        ((SearchView) tenants.findViewById(R.id.sv_tenant)).setQuery("kopi", false);
        // Filtering may not be immediate, so the test polls until exactly one row remains.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Under Robolectric the RecyclerView creates no child views until it is measured and laid
        // out; a 600x1200 area is enough for the single row.
        list.measure(0, 0);
        list.layout(0, 0, 600, 1200);
        TextView kopi = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_tenant);
            if (name.getText().toString().equals("Kopi Corner")) kopi = name;
        }
        ((ViewGroup) kopi.getParent()).performClick();
        assertFalse(tenants.isShowing());

        EditText amount = detail.findViewById(R.id.et_amount);
        detail.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please key in  total amount", ShadowToast.getTextOfLatestToast());
        // Digits are appended one at a time as typing would; the field formats them as cents, so
        // 2, 5, 5, 0 reads RM 25.50.
        for (char digit : "2550".toCharArray()) amount.append(String.valueOf(digit));
        assertEquals("RM 25.50", amount.getText().toString());

        // the receipt numbers read from the upload are offered
        detail.findViewById(R.id.sp_receipt_number).performClick();
        android.widget.PopupMenu numbers = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("R-2024-0101", numbers.getMenu().getItem(0).getTitle().toString());
        // The popup's listener is called directly with the first item, as a tap on it would.
        shadowOf(numbers).getOnMenuItemClickListener().onMenuItemClick(numbers.getMenu().getItem(0));

        detail.findViewById(R.id.btn_submit).performClick();
        assertEquals(ScanConfirmActivity.class.getName(), next(detail));
        // Submitting leaves the chosen tenant's merchant id, shop name, formatted amount and
        // receipt number in a sticky event for the confirm screen.
        ScanDetailEventBus sent = EventBus.getDefault().getStickyEvent(ScanDetailEventBus.class);
        assertEquals("501", sent.getMerchantId());
        assertEquals("Kopi Corner", sent.getShop());
        assertEquals("RM 25.50", sent.getAmount());
        assertEquals("R-2024-0101", sent.getReceiptId());

        // The cancel button opens the technical issue form with an ISSUE CAT extra of 2.
        detail.findViewById(R.id.btn_cancel).performClick();
        Intent report = shadowOf(detail).getNextStartedActivity();
        assertEquals(TechnicalActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(2, report.getIntExtra("ISSUE CAT", -1));
    }

    @Test
    public void scanSuccess_keepReceiptThenScanAgainOrGoOn() {
        TestServer.logInSeededMember();
        // The points balance is stored as a string in the preferences before the screen opens.
        AppPreference.Companion.getInstance(RuntimeEnvironment.getApplication()).putString("point", "1200");
        ScanSuccessActivity success = Robolectric.buildActivity(ScanSuccessActivity.class).setup().get();

        // The keep-receipt dialog appears as soon as the screen starts; its tv_done dismisses it.
        Dialog keep = ShadowDialog.getLatestDialog();
        assertTrue(keep.isShowing());
        keep.findViewById(R.id.tv_done).performClick();
        assertFalse(keep.isShowing());

        // next consumes each intent, so the second check sees the home button's intent rather than
        // the first one again.
        success.findViewById(R.id.btn_scan_another).performClick();
        assertEquals(CameraViewActivity.class.getName(), next(success));
        success.findViewById(R.id.btn_home).performClick();
        assertEquals(MainActivity.class.getName(), next(success));
    }

    @Test
    public void generalQuery_withACroppedImageReachesTheSupportMailer() throws Exception {
        // The returned server is kept so its recorded support mail can be read at the end.
        SogoServer server = TestServer.pointApp();
        grantCamera();
        // as the sign-in screens open it
        SupportActivity.Companion.setNotLoggedIn(true);
        // The flag set just above is static, so it is cleared again at the end of the test.
        SupportActivity form = Robolectric.buildActivity(SupportActivity.class).setup().get();

        form.findViewById(R.id.tv_attach_image).performClick();
        ShadowAlertDialog picker = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        picker.clickOnItem(1); // from gallery
        // The gallery is opened for a result, so the picked file is delivered back through
        // receiveResult with the same intent.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "query.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            receiptPhoto(null).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // A picked image goes on to the cropper, which is also started for a result.
        Intent toCrop = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), toCrop.getComponent().getClassName());
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop).setup().get();
        ViewGroup cropRoot = (ViewGroup) crop.findViewById(android.R.id.content);
        ViewGroup frame = (ViewGroup) cropRoot.getChildAt(0);
        // Clicking the second child of the crop screen's first content view finishes the crop with
        // a result, which is passed back to the form by hand because separately built activities
        // do not exchange results.
        frame.getChildAt(1).performClick();
        shadowOf(form).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertEquals(android.view.View.VISIBLE, form.findViewById(R.id.iv_receipt).getVisibility());

        ((EditText) form.findViewById(R.id.et_support_name)).setText("Farid");
        ((EditText) form.findViewById(R.id.et_support_phone)).setText("0123456789");
        ((EditText) form.findViewById(R.id.et_support_email)).setText("farid@example.com");
        ((EditText) form.findViewById(R.id.et_support_subject)).setText("Opening hours");
        ((EditText) form.findViewById(R.id.et_support_message)).setText("Is the car park open late?");
        // The mail count is taken before submitting, so the new message is the one at index sent
        // even when earlier tests left mail behind.
        int sent = server.supportMail().size();
        form.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> server.supportMail().size() > sent);

        JsonObject mail = server.supportMail().get(sent);
        assertEquals("General Query", mail.get("type").getAsString());
        assertEquals("Opening hours", mail.get("subject").getAsString());
        // A non-empty image field shows the cropped picture was attached to the query.
        assertFalse(mail.get("image").getAsString().isEmpty());
        SupportActivity.Companion.setNotLoggedIn(false);
    }
}
