/*
 * Follows a technical-issue report from the support menu to the test server. A seeded member is
 * logged in, and the "app not working" entry is tapped on SupportMainActivity. The intent that tap
 * starts is used to build TechnicalActivity, so the form gets whatever extras the menu put in. The
 * form is then filled and submitted. The test waits until the server holds one more support mail
 * than before, and checks that mail's subject and type.
 */
package com.dorlario.mysogo.scan;

import static com.dorlario.mysogo.scan.ScanTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import com.dorlario.mysogo.R;
import com.dorlario.mysogo.TestServer;
import com.dorlario.mysogo.server.SogoServer;
import com.dorlario.mysogo.ui.support.SupportMainActivity;
import com.dorlario.mysogo.ui.support.technical.TechnicalActivity;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    @Test
    public void technicalIssue_reportReachesTheSupportMailer() throws Exception {
        SogoServer server = TestServer.get();
        TestServer.logInSeededMember();
        SupportMainActivity main = Robolectric.buildActivity(SupportMainActivity.class).setup().get();
        main.findViewById(R.id.cl_app_not_working).performClick();
        // The intent is reused below instead of a fresh one, so TechnicalActivity starts exactly
        // as the menu launched it.
        Intent chosen = shadowOf(main).getNextStartedActivity();
        TechnicalActivity form = Robolectric.buildActivity(TechnicalActivity.class, chosen).setup().get();
        ((EditText) form.findViewById(R.id.et_support_name)).setText("Aina");
        ((EditText) form.findViewById(R.id.et_support_phone)).setText("123456789");
        ((EditText) form.findViewById(R.id.et_support_email)).setText("member@example.com");
        ((EditText) form.findViewById(R.id.et_support_subject)).setText("Points missing");
        ((EditText) form.findViewById(R.id.et_support_message)).setText("My receipt points did not arrive.");
        // The count is taken before submitting. The new mail is then found at index sent even if
        // earlier tests left mail on the same server.
        int sent = server.supportMail().size();

        form.findViewById(R.id.tv_submit).performClick();
        // The submission may not have reached the server when performClick returns, so the test
        // waits for the count to grow.
        waitFor(() -> server.supportMail().size() > sent);

        JsonObject mail = server.supportMail().get(sent);
        assertEquals("Points missing", mail.get("subject").getAsString());
        // The form has no type field. The type is expected to follow from the menu entry chosen
        // above.
        assertEquals("App not working", mail.get("type").getAsString());
    }
}
