/*
 * Checks the licence screen from start to an unpaid result. It fills the session, opens
 * GetBellLicense and waits for the package list. It checks one package's prices, shows that buying
 * needs the terms accepted, and accepts them through the terms dialog. The test then posts the
 * screen's form data to the payment page itself, pulls the status the page reports to the DAndroid
 * bridge, and passes it to the screen's JavaScript interface.
 */
package com.selroza.digitalschoolbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// The bell plan: licence shown, packages.php listed, the terms rule, the payment page and its unpaid result
public class LicenseTest extends BellTest {

    /**
     * Measuring and laying out the list makes the RecyclerView create its view holders. The
     * 4000-pixel height leaves room for the row asked for.
     */
    static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void bellPlanListsPackagesNeedsTermsAndReportsUnpaid() throws Exception {
        session.setSchoolUserName("office@greenvalley.example");
        session.setEmail("office@greenvalley.example");
        session.setExpDate("2025-12-31");
        GetBellLicense plan = Robolectric.buildActivity(GetBellLicense.class).setup().get();
        assertEquals("office@greenvalley.example", plan.licenseEmail.getText().toString());
        // Only the label text is checked here; the expiry date is in its own view below.
        assertEquals("License Expired at ", text(plan.scrollView, R.id.bellLicenseInfo));
        assertEquals("2025-12-31", plan.textDate.getText().toString());
        // The RecyclerView is set only once the package list has arrived.
        waitFor(() -> plan.recyclerView != null);
        View yearly = row(plan.recyclerView, 1);
        assertEquals("₹ 1200", text(yearly, R.id.pPrice));
        assertEquals("25% OFF", text(yearly, R.id.pDiscount));
        // With 25% off, the 1200 price becomes 1200 × 0.75 = 900.
        assertEquals("₹ 900", text(yearly, R.id.pDisPrice));

        // Without the terms accepted, buying only shows a toast.
        yearly.findViewById(R.id.pBuy).performClick();
        assertEquals(Messages.ACCEPT_TERMS, toast());
        yearly.findViewById(R.id.bellTermsText).performClick();
        AlertDialog terms = dialog();
        assertEquals("Terms & Conditions", title(terms));
        press(terms, AlertDialog.BUTTON_POSITIVE);
        // Accepting in the dialog ticks the row's terms checkbox; the row is looked up again after
        // the dialog.
        assertTrue(((CheckBox) row(plan.recyclerView, 1).findViewById(R.id.bellTermsCheck)).isChecked());
        row(plan.recyclerView, 1).findViewById(R.id.pBuy).performClick();
        // The buy click builds the form data with the discounted amount.
        assertTrue(plan.postData.contains("amount=900"));

        // the web view's part: post the form to the payment page and run what it reports
        HttpURLConnection page = (HttpURLConnection) new URL("https://payments.example/app/license").openConnection();
        page.setDoOutput(true);
        try (OutputStream out = page.getOutputStream()) {
            out.write(plan.postData.getBytes());
        }
        // The page reports its result as a call DAndroid.execStatus("…"), and the group captures
        // the quoted status.
        Matcher status = Pattern.compile("DAndroid\\.execStatus\\(\"([^\"]*)\"\\)").matcher(new String(page.getInputStream().readAllBytes()));
        assertTrue(status.find());
        WebView web = plan.findViewById(R.id.pWeb);
        ((GetBellLicense.WebInterface) shadowOf(web).getJavascriptInterface("DAndroid")).execStatus(status.group(1));
        // The status the page reports for this unpaid form makes the screen show a payment
        // failure.
        assertEquals("Payment Failed", title(dialog()));
    }
}
