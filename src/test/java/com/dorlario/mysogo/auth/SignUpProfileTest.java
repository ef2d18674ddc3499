/*
 * Walks RegisterActivity's sign-up screens under Robolectric, typing into fields and clicking
 * through dialogs, then reads the member record back from the test server to check what each step
 * saved. The helpers view, click and pick find an id inside either a Dialog or a Fragment's view,
 * and click and pick call settle so that screen changes, dialogs and server answers are in place
 * before the next assertion. signUpToDates and verifyCardStep bring an activity to a known first
 * screen, and each test moves forward from there. The Google test sets a static account on
 * GoogleSignIn and resets it to null in finally, because that static value would otherwise carry
 * into later tests.
 */
package com.dorlario.mysogo.auth;

import static com.dorlario.mysogo.auth.AuthJobsTest.dialogText;
import static com.dorlario.mysogo.auth.AuthJobsTest.enterOtp;
import static com.dorlario.mysogo.auth.AuthJobsTest.enterPassword;
import static com.dorlario.mysogo.auth.AuthJobsTest.next;
import static com.dorlario.mysogo.auth.AuthJobsTest.register;
import static com.dorlario.mysogo.auth.AuthJobsTest.settle;
import static com.dorlario.mysogo.auth.AuthJobsTest.shown;
import static com.dorlario.mysogo.auth.AuthJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.dorlario.mysogo.R;
import com.dorlario.mysogo.TestServer;
import com.dorlario.mysogo.server.SogoServer;
import com.dorlario.mysogo.ui.MainActivity;
import com.dorlario.mysogo.ui.auth.migrateUser.MigrateSelectionActivity;
import com.dorlario.mysogo.ui.auth.register.RegisterActivity;
import com.dorlario.mysogo.ui.auth.register.accountinfo.AccountInfoFragment;
import com.dorlario.mysogo.ui.auth.register.completeprofile.CompleteProfileFragment;
import com.dorlario.mysogo.ui.auth.register.dates.DatesFragment;
import com.dorlario.mysogo.ui.auth.register.heritage.HeritageFragment;
import com.dorlario.mysogo.ui.auth.register.otp.SocialOTPFragment;
import com.dorlario.mysogo.ui.auth.register.verifyMemberCard.VerifyCardFragment;
import com.dorlario.mysogo.util.AppUtil;
import com.dorlario.mysogo.view.dialog.AccountCreatedDialog;
import com.dorlario.mysogo.view.dialog.ProfileCompletedDialog;
import com.dorlario.mysogo.view.dialog.RegisterSuccessDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sign-up's profile steps, sign-up through Google, and a refused card, each from the screen that opens it. */
@RunWith(RobolectricTestRunner.class)
public class SignUpProfileTest {

    /**
     * root must be a Dialog or a Fragment; anything else fails the cast, and a Fragment whose view
     * is not yet created makes requireView throw.
     */
    private static View view(Object root, int id) {
        return root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((Fragment) root).requireView().findViewById(id);
    }

    /**
     * settle runs after the click so that the next screen, dialog or saved record can be read
     * straight away.
     */
    private static void click(Object root, int id) {
        view(root, id).performClick();
        settle();
    }

    /**
     * Positions index the spinner's list as the screen filled it, so the saved value is not the
     * position: in the heritage step, state position 2 saves "Selangor" and mall position 1 saves
     * "2".
     */
    private static void pick(Fragment f, int spinner, int position) {
        ((Spinner) view(f, spinner)).setSelection(position);
        settle();
    }

    /** Sign-up with e-mail and mobile up to the AccountCreatedDialog, then its Next. */
    private static RegisterActivity signUpToDates(SogoServer s, String email, String phone) {
        // The server keys the last OTP by the number with "60" in front, so phone "123450031" is
        // looked up as "60123450031".
        RegisterActivity a = AuthMoreJobsTest.toOtp(email, phone, null);
        enterOtp(a, s.lastOtp("60" + phone));
        enterPassword(a, "Siti@2024x");
        // Setting the password is what shows AccountCreatedDialog, and its Next is what opens
        // DatesFragment, which is checked before returning.
        Dialog created = ShadowDialog.getLatestDialog();
        assertTrue(created instanceof AccountCreatedDialog);
        click(created, R.id.tv_next);
        assertTrue(shown(a) instanceof DatesFragment);
        return a;
    }

    @Test
    public void signUpProfileStepsSaveDatesAndHeritageAndEarnPoints() {
        SogoServer s = TestServer.pointApp();
        RegisterActivity a = signUpToDates(s, "siti.aziz@example.com", "123450031");
        // After AccountCreatedDialog, a RegisterSuccessDialog is shown over DatesFragment, and its
        // complete-now button leaves DatesFragment in front for the steps below.
        Dialog invite = ShadowDialog.getLatestDialog();
        assertTrue(invite instanceof RegisterSuccessDialog);
        click(invite, R.id.tv_complete_now);

        // DatesFragment: passport, birth date from the picker, gender, tourist
        Fragment dates = shown(a);
        // Position 1 of the identification list is saved as id_type 0, as asserted further down.
        pick(dates, R.id.sp_identification, 1);
        click(dates, R.id.et_date_birth);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so (1990, 2, 15) is 15 March 1990, which the field shows
        // as day/month/year "15/03/1990".
        picker.updateDate(1990, 2, 15);
        // The date reaches the field only through the positive button's listener, so the click and
        // the settle must come before the text is read.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("15/03/1990", ((TextView) view(dates, R.id.et_date_birth)).getText().toString());
        // Choosing female is saved as gender "2", and the checked tourist box is saved as
        // user_type "tourist".
        click(dates, R.id.ch_gender_female);
        type(dates, R.id.et_identification, "A12345678");
        ((CheckBox) view(dates, R.id.cb_apply_tourist)).setChecked(true);
        click(dates, R.id.tv_next);
        // Next on DatesFragment submits the form, so the record read here already holds the dates
        // step.
        JsonObject m = s.member("siti.aziz@example.com");
        assertEquals("15/03/1990", m.get("dob").getAsString());
        assertEquals("A12345678", m.get("nric").getAsString());
        assertEquals("2", m.get("gender").getAsString());
        assertEquals(0, m.get("id_type").getAsInt());
        assertEquals("tourist", m.get("user_type").getAsString());

        // HeritageFragment: address, state, race, preferred mall; completing it earns points
        Fragment heritage = shown(a);
        assertTrue(heritage instanceof HeritageFragment);
        // The balance is taken before the heritage Next, so the later check that it grew proves
        // that this step granted points.
        int before = m.get("points").getAsInt();
        type(heritage, R.id.et_addressone, "12 Jalan Bukit");
        type(heritage, R.id.et_postcode, "50200");
        type(heritage, R.id.et_city, "Kuala Lumpur");
        pick(heritage, R.id.sp_state, 2);
        pick(heritage, R.id.sp_mall, 1);
        click(heritage, R.id.ch_race_malay);
        click(heritage, R.id.tv_next);
        m = s.member("siti.aziz@example.com");
        assertEquals("12 Jalan Bukit", m.get("address1").getAsString());
        assertEquals("Selangor", m.get("state").getAsString());
        assertEquals("Malay", m.get("race").getAsString());
        assertEquals("2", m.get("mall").getAsString());
        assertTrue(m.get("points").getAsInt() > before);

        // The expected text is built from AppUtil.completeprofile, so it follows that value rather
        // than a fixed number.
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done instanceof ProfileCompletedDialog);
        assertEquals("You have been rewarded " + AppUtil.completeprofile + " Pts.",
                ((TextView) view(done, R.id.tv_just_earned)).getText().toString());
        click(done, R.id.tv_next);
        // next(a) gives the class of the activity that was started, and the register activity must
        // also be finishing.
        assertEquals(MainActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }

    /** CompleteProfileFragment, opened the way its only opener (SecurityInfoFragment, which nothing starts) opens it. */
    @Test
    public void completeProfileSavesNameGenderCountryThenGoesToHeritage() {
        // The member must exist and be logged in first, because the fragment is opened directly
        // without the sign-up flow. Its welcome line shows the server's name for the member, "Test
        // Member", and not the preferred name typed below.
        register("pref.name@example.com", "123450032", "", "");
        TestServer.logIn("pref.name@example.com", "Old@12345");
        SogoServer s = TestServer.get();
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // changeFragment places the fragment directly in RegisterActivity, which was built with no
        // extras.
        a.changeFragment(new CompleteProfileFragment());
        settle();
        Fragment f = shown(a);
        assertEquals("Welcome, Test Member", ((TextView) view(f, R.id.tv_earn_extra)).getText().toString());
        type(f, R.id.et_preferred_name, "Tessa");
        click(f, R.id.ch_gender_female);
        // So position 1 is the first entry of the server's list, and it is saved as country "SG".
        pick(f, R.id.sp_nationality, 1); // the app puts Malaysia ahead of the server's list
        click(f, R.id.tv_next);
        assertTrue(shown(a) instanceof HeritageFragment);
        JsonObject m = s.member("pref.name@example.com");
        assertEquals("Tessa", m.get("display_name").getAsString());
        assertEquals("2", m.get("gender").getAsString());
        assertEquals("SG", m.get("country").getAsString());

        // opened again: the saved gender and country are shown, and Next keeps them
        a.changeFragment(new CompleteProfileFragment());
        settle();
        f = shown(a);
        assertTrue(((CheckBox) view(f, R.id.ch_gender_female)).isChecked());
        click(f, R.id.tv_next);
        m = s.member("pref.name@example.com");
        assertEquals("2", m.get("gender").getAsString());
        assertEquals("SG", m.get("country").getAsString());
    }

    @Test
    public void signUpWithGoogleAddsAVerifiedPhoneThenOpensDates() {
        SogoServer s = TestServer.pointApp();
        // The account's first argument, "g-4901", is the value later expected as socialmediatoken.
        GoogleSignIn.standInAccount = new GoogleSignInAccount("g-4901", "gina.tan@example.com", "Gina", "Tan");
        try {
            RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
            click(shown(a), R.id.tv_register_google);
            // The activity started the sign-in screen for a result; feeding RESULT_OK back to that
            // same intent makes the activity continue with the account set above.
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
            settle();

            // not a member yet: AccountInfoFragment, filled in from the Google account
            Fragment info = shown(a);
            assertTrue(info instanceof AccountInfoFragment);
            // The e-mail is filled in from the Google account, and the DPA box is ticked before
            // Next.
            assertEquals("gina.tan@example.com", ((TextView) view(info, R.id.et_email)).getText().toString());
            ((CheckBox) view(info, R.id.cb_agree_dpa)).setChecked(true);
            click(info, R.id.tv_next);
            Dialog created = ShadowDialog.getLatestDialog();
            assertTrue(created instanceof AccountCreatedDialog);
            click(created, R.id.tv_next);

            // SocialOTPFragment: the phone dialog, then the code sent to it
            Fragment otp = shown(a);
            assertTrue(otp instanceof SocialOTPFragment);
            // Opening SocialOTPFragment shows the phone dialog on top of it, so the latest dialog
            // is where the number is typed.
            Dialog phone = ShadowDialog.getLatestDialog();
            type(phone, R.id.et_phone, "123450033");
            click(phone, R.id.tv_btn_apply);
            // The code is looked up with "60" in front of the number, while the member record
            // keeps the bare "123450033".
            String code = s.lastOtp("60123450033");
            int[] boxes = {R.id.et_first_digit, R.id.et_second_digit, R.id.et_third_digit, R.id.et_fourth_digit};
            // Each box gets one character of the code, so the code must be at least 4 characters
            // long or substring throws.
            for (int i = 0; i < 4; i++) type(otp, boxes[i], code.substring(i, i + 1));
            click(otp, R.id.tv_next);

            assertTrue(shown(a) instanceof DatesFragment);
            JsonObject m = s.member("gina.tan@example.com");
            assertEquals("google", m.get("socialmediatype").getAsString());
            assertEquals("g-4901", m.get("socialmediatoken").getAsString());
            assertEquals("123450033", m.get("phone").getAsString());
            assertTrue(m.get("phone_verified").getAsBoolean());
        } finally {
            // The reset happens in finally so that a failed assertion still clears the static
            // account.
            GoogleSignIn.standInAccount = null;
        }
    }

    /** Sign-up from the migrate choice, at its first step, VerifyCardFragment. */
    private static RegisterActivity verifyCardStep() {
        // The RegisterActivity is built from the intent that MigrateSelectionActivity's sign-up
        // started. That intent is what opens it at VerifyCardFragment; the plainly built activity
        // in the Google test shows a different first screen.
        TestServer.pointApp();
        MigrateSelectionActivity choose = Robolectric.buildActivity(MigrateSelectionActivity.class).setup().get();
        choose.findViewById(R.id.tv_sign_up).performClick();
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, shadowOf(choose).getNextStartedActivity()).setup().get();
        settle();
        assertTrue(shown(a) instanceof VerifyCardFragment);
        return a;
    }

    @Test
    public void verifyCardFindsTheCardByItsMobileNumber() {
        RegisterActivity a = verifyCardStep();
        Fragment verify = shown(a);
        type(verify, R.id.et_member_number, "770000000123");
        type(verify, R.id.et_phone, "198765432");
        click(verify, R.id.tv_next);
        // found; AuthMoreJobsTest may have registered the card already
        if (!(shown(a) instanceof AccountInfoFragment)) assertEquals("This member card has already been registered.", dialogText());
    }

    @Test
    public void verifyCardRefusesAMissingOrUnknownCard() {
        RegisterActivity a = verifyCardStep();
        Fragment verify = shown(a);
        // With only an identification number typed, the card-number message comes first. The card
        // number is added while that field stays filled, and an unknown number keeps the activity
        // on VerifyCardFragment.
        type(verify, R.id.et_identification, "850505105555");
        click(verify, R.id.tv_next);
        assertEquals("Please key in your Brightmall card number.", dialogText());
        type(verify, R.id.et_member_number, "770000000999");
        click(verify, R.id.tv_next);
        assertEquals("We could not find a member card with these details.", dialogText());
        assertTrue(shown(a) instanceof VerifyCardFragment);
    }
}
