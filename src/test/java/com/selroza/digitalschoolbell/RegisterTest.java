/*
 * Drives RegisterSchool through Robolectric against the stub services, checking toasts, dialogs
 * and what ends up in session. The first test goes from phone number to one-time code, through the
 * form checks, to registration. The second seeds a registration by posting to reg.php itself, then
 * uses the already-registered dialog, which looks the school up by mail and session id. Replies
 * come on network threads, so results that depend on them are awaited with waitFor.
 */
package com.selroza.digitalschoolbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.android.volley.NetworkDispatcher;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.URL;
import java.net.HttpURLConnection;

// Register a school (phone sign-in, form, reg.php) and the already-registered dialog (check_status.php)
public class RegisterTest extends BellTest {

    @Test
    public void registerSchoolThroughPhoneOtpAndForm() throws Exception {
        session.setSchoolID("dev-3");
        RegisterSchool activity = Robolectric.buildActivity(RegisterSchool.class).setup().get();
        click(activity, R.id.schoolRegContinue);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.phone_layout).getVisibility());
        assertNotNull(shadowOf(activity).getLastIntentSenderRequest());
        type(activity.phone_layout, R.id.tempPhone, "5550100001");
        click(activity, R.id.verifyButton);
        EditText phone = activity.tempPhone;
        // The stub provider hands its code straight to the activity, which shows it in this same
        // field, so the test can read the right code from the screen.
        assertEquals("Enter OTP", phone.getHint().toString());
        String code = phone.getText().toString();
        assertEquals(6, code.length());
        // Swaps the first digit for one that surely differs, so the stub sign-in refuses it:
        // 123456 becomes 223456 and 045678 becomes 145678.
        phone.setText((code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        click(activity, R.id.verifyButton);
        assertEquals("Enter Valid Otp", toast());
        phone.setText(code);
        click(activity, R.id.verifyButton);
        assertEquals(View.VISIBLE, activity.registerLayout.getVisibility());
        assertEquals("5550100001", activity.schoolContact.getText().toString());

        // With every field empty, the school name is the first thing checked.
        click(activity, R.id.saveSchoolInfo);
        assertEquals("Please Enter School Name", toast());
        type(activity.registerLayout, R.id.schoolName, "Green Valley School");
        type(activity.registerLayout, R.id.schoolAddress, "1 Hill Road");
        // This mail has no dot after the @, so it is refused.
        type(activity.registerLayout, R.id.schoolEmail, "office@greenvalley");
        click(activity, R.id.saveSchoolInfo);
        assertEquals("Please Enter Valid Email", toast());
        type(activity.registerLayout, R.id.schoolEmail, "office@greenvalley.example");
        click(activity, R.id.saveSchoolInfo);
        // reg.php is answered on a network thread, so the success dialog is awaited rather than
        // asserted at once.
        waitFor(() -> title(dialog()).equals("Registration Successful"));
        assertTrue(session.checkRegistered());
        assertEquals("office@greenvalley.example", session.getSchoolUserName());
        // As far as these tests show, the stored password begins with the mail's first three
        // letters, so only that prefix is checked.
        assertTrue(session.getSchoolPassword().startsWith("off"));
    }

    @Test
    public void alreadyRegisteredDialogAsksCheckStatus() throws Exception {
        // Must equal the school_id posted below, because check_status.php answers "not found" when
        // the stored id differs from the one asked with.
        session.setSchoolID("dev-4");
        HttpURLConnection connection = (HttpURLConnection) new URL(ServerPath.SERVER_URL + "reg.php").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write("school_mail=head%40hillside.example&school_id=dev-4&school_username=head%40hillside.example&school_password=heaX1".getBytes());
        }
        // The stub answers 200 for both "success" and "exists", so this only proves that the
        // request was served.
        assertEquals(200, connection.getResponseCode());

        RegisterSchool activity = Robolectric.buildActivity(RegisterSchool.class).setup().get();
        click(activity, R.id.schoolAlreadyRegistered);
        View view = shadowOf(dialog()).getView();
        assertEquals("dev-4", text(view, R.id.deviceText));
        view.findViewById(R.id.deviceText).performClick();
        assertEquals("Copied", toast());
        assertEquals("dev-4", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        view.findViewById(R.id.alreadyRegisteredSubmit).performClick();
        assertEquals("Please Enter Email", toast());
        type(view, R.id.alreadyRegisteredInput, "head@");
        view.findViewById(R.id.alreadyRegisteredSubmit).performClick();
        assertEquals("PLease enter valid email", toast());
        // No registration is stored under this mail, so the lookup gets "not found" and the
        // failure toast.
        type(view, R.id.alreadyRegisteredInput, "nobody@hillside.example");
        view.findViewById(R.id.alreadyRegisteredSubmit).performClick();
        waitFor(() -> Messages.ALREADY_REGISTER_FAIL.equals(toast()));
        // Taken after a finished request, so Volley's dispatchers already exist before the second
        // lookup starts.
        long dispatchers = dispatchers();

        click(activity, R.id.schoolAlreadyRegistered);
        view = shadowOf(dialog()).getView();
        type(view, R.id.alreadyRegisteredInput, "head@hillside.example");
        view.findViewById(R.id.alreadyRegisteredSubmit).performClick();
        // Mail and id now match, and the stub's reply has an empty expiry_date, which leads the
        // app to this dialog.
        waitFor(() -> title(dialog()).equals("License Expired"));
        assertEquals(Messages.LICENSE_EXPIRED, shadowOf(dialog()).getMessage().toString());
        assertEquals("a second request starts no new threads", dispatchers, dispatchers());
    }

    /**
     * Counts the live Volley dispatcher threads; threads that have ended are not in
     * getAllStackTraces.
     */
    static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }
}
