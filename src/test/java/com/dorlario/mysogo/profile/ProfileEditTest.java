/*
 * Drives ProfileEditActivity under Robolectric against TestServer. Before each test the member is
 * logged in with TestServer.logInSeededMember and the mall list is stored under the Paper key
 * "Mall List", so both are in place before any activity is built. open() launches the screen
 * through ProfileTest.launch and waits until the first-name field is filled. It then checks that
 * no dialog is still showing and that the gender spinner sits at position 2. Each test types into
 * fields or taps the picture, then checks either a field error or member "100000" read back from
 * TestServer.
 */
package com.dorlario.mysogo.profile;

import static com.dorlario.mysogo.profile.ProfileTest.dialogText;
import static com.dorlario.mysogo.profile.ProfileTest.launch;
import static com.dorlario.mysogo.profile.ProfileTest.type;
import static com.dorlario.mysogo.profile.ProfileTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import com.dorlario.mysogo.R;
import com.dorlario.mysogo.TestServer;
import com.dorlario.mysogo.data.remote.model.mall.MallItem;
import com.dorlario.mysogo.ui.profile.edit.ProfileEditActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import io.paperdb.Paper;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** ProfileEditActivity as the profile screen opens it: load, save, picture. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    @Before
    public void logIn() {
        TestServer.logInSeededMember();
        // Fetched after the login so that every test starts with a mall list already stored.
        writeMalls();
    }

    /** The stand-in's mall list as the home screen stores it (later tests in the run read it too). */
    static void writeMalls() {
        // Posts api2/malllist.php through AccountJobsTest.post and takes the "malls" member. Gson
        // turns it into MallItem objects, and the anonymous TypeToken subclass keeps the
        // ArrayList<MallItem> element type that erasure would otherwise drop.
        ArrayList<MallItem> malls = new Gson().fromJson(AccountJobsTest.post("api2/malllist.php").get("malls"),
                new TypeToken<ArrayList<MallItem>>() { }.getType());
        // Paper overwrites any earlier value under this key, so repeated @Before runs leave a
        // single list.
        Paper.book().write("Mall List", malls);
    }

    /**
     * Builds ProfileEditActivity with no extras and treats a non-empty first name as the sign that
     * loading finished. The two assertions after the wait fail the test early if loading left a
     * dialog open or did not select the gender.
     */
    static ProfileEditActivity open() {
        ProfileEditActivity a = launch(ProfileEditActivity.class, null).get();
        // the profile and the states answered, their loading dialogs gone
        waitFor(() -> ((EditText) a.findViewById(R.id.et_first_name)).getText().length() > 0);
        // the whole profile loaded (its date of birth and gender in the forms the screen reads): no error shown
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
        // Index 2 of sp_gender is the selection the test expects the loaded member's gender to
        // produce.
        assertEquals(2, ((android.widget.Spinner) a.findViewById(R.id.sp_gender)).getSelectedItemPosition());
        return a;
    }

    @Test
    public void editProfileSavesToStandIn_keepingTheStoredState() {
        ProfileEditActivity a = open();
        android.widget.Spinner state = a.findViewById(R.id.sp_state);
        // the states and the profile arrive in either order
        waitFor(() -> state.getSelectedItem() != null && "Selangor".equals(state.getSelectedItem().toString()));
        type(a, R.id.et_city, "Shah Alam");
        type(a, R.id.et_postcode, "40000");
        // Only city and postcode were typed and the state spinner was left as loaded, so the saved
        // record must carry the state that was loaded earlier.
        a.findViewById(R.id.btn_save).performClick();
        // Waits on city because it changes only once the save reaches TestServer; postcode and
        // state are then read without waiting.
        waitFor(() -> "Shah Alam".equals(TestServer.get().member("100000").get("city").getAsString()));
        assertEquals("40000", TestServer.get().member("100000").get("postcode").getAsString());
        // Selangor, the state stored before the edit, must survive the save unchanged.
        assertEquals("Selangor", TestServer.get().member("100000").get("state").getAsString());
    }

    @Test
    public void shortPostcodeIsRefused() {
        ProfileEditActivity a = open();
        type(a, R.id.et_postcode, "123");
        a.findViewById(R.id.btn_save).performClick();
        // Checked straight after the click with no waitFor, so the error has to be set while the
        // click itself runs.
        assertTrue(((EditText) a.findViewById(R.id.et_postcode)).getError() != null);
    }

    @Test
    public void emptyFirstNameIsRefused() {
        ProfileEditActivity a = open();
        // The empty string clears the first name that open() waited for.
        type(a, R.id.et_first_name, "");
        a.findViewById(R.id.btn_save).performClick();
        assertTrue(((EditText) a.findViewById(R.id.et_first_name)).getError() != null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command runs
    public void changeProfilePicturePickedCroppedUploaded() throws Exception {
        // Granted before launch so that the picture flow meets no permission request along the
        // way.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProfileEditActivity a = open();
        a.findViewById(R.id.iv_profile_pic).performClick();
        // The first dialog is confirmed through tv_ok. The alert that follows is an item list, and
        // index 1 is the gallery choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1); // from gallery
        // The activity starts the gallery pick for a result; the test keeps that intent so it can
        // answer the pick itself.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        File photo = new File(a.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40x40 JPEG at quality 90 written to the cache dir serves as the picked photo;
            // NATIVE graphics mode lets Bitmap.compress write real image bytes.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answering the pick with RESULT_OK and a file Uri is what leads the activity to start the
        // cropper, whose intent is captured next.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
        // The second child of the cropper's content root is clicked as its confirm control, so
        // this depends on the cropper's layout order.
        root.getChildAt(1).performClick();
        // Hands the cropper's own result code and intent back to the activity, as the system would
        // after the cropper finishes.
        shadowOf(a).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Passes once member 100000 on TestServer has a "pic" field, which is set only after the
        // cropped image is uploaded.
        waitFor(() -> TestServer.get().member("100000").has("pic"));
    }
}
