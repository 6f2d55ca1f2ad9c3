/*
 * Runs Splash, Login and the step PagerAdapter under Robolectric. On first start, Splash turns
 * granted permissions into a stored device id and opens RegisterSchool. Once the app is
 * registered, Splash opens Login when offline and asks the stub status service when online. Login
 * checks its fields one at a time and remembers a successful login. The pager builds one page per
 * step map and labels the last page's action differently.
 */
package com.selroza.digitalschoolbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.selroza.digitalschoolbell.stepview.PagerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// First start, start when registered, log in, step pages
public class StartTest extends BellTest {

    @Test
    public void firstStartAsksPermissionThenRegisters() {
        // the device gives no IMEI (null), so its ANDROID_ID is used
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // Robolectric shows no system permission prompt, so the test feeds the results to
        // onRequestPermissionsResult by hand.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        AlertDialog dialog = dialog();
        assertEquals("Permission Required", title(dialog));
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // Reuses the exact array Splash asked for, so the result lines up with its request.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        splash.onRequestPermissionsResult(2021, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("9774d56d682e549c", session.getSchoolID());
        // Nothing is registered yet, so granting both permissions leads straight to
        // RegisterSchool.
        assertEquals(RegisterSchool.class.getName(), started(splash).getComponent().getClassName());

        Splash denied = Robolectric.buildActivity(Splash.class).setup().get();
        // A fresh Splash, so the first one's started intent can't interfere. A single denial out
        // of two is enough for the toast and for finishing.
        denied.onRequestPermissionsResult(2021, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(Messages.PERMISSION_DENIED, toast());
        assertTrue(denied.isFinishing());
    }

    @Test
    public void registeredStartOpensLoginOfflineAndAsksStatusOnline() throws Exception {
        session.setIsRegistered();
        session.setExpDate("2025-06-30");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        Splash offline = Robolectric.buildActivity(Splash.class).setup().get();
        // Runs the main looper's tasks due within 1.5 s, so Login is started only once the clock
        // is advanced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(Login.class.getName(), started(offline).getComponent().getClassName());

        // Puts back the network info saved above, so the next Splash sees a connection.
        shadowOf(cm).setActiveNetworkInfo(network);
        Robolectric.buildActivity(Splash.class).setup();
        // status.php in the stub replies with empty Registered and Expiry dates, and the app
        // answers that with this dialog.
        waitFor(() -> dialog() != null && title(dialog()).equals("Verification Pending"));
        assertEquals(Messages.VER_PENDING, shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void loginChecksNameAndPasswordAndRemembersThem() {
        session.setSchoolID("key1");
        session.setSchoolUserName("school@example.org");
        session.setSchoolPassword("schAb12cd");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Each row gives the user name, the password and the expected toast. The rows fix the
        // order of checks: empty name, empty password, wrong name, wrong password. So "" with "x"
        // reports the name, and "a" with "x" reports the name before the password.
        String[][] tries = {{"", "x", "User Name should not be Empty"}, {"a", "", "Password should not be Empty"},
                {"a", "x", "Please enter correct User Name"}, {"school@example.org", "x", "Please enter correct Password"}};
        for (String[] t : tries) {
            type(login.getWindow().getDecorView(), R.id.loginUser, t[0]);
            type(login.getWindow().getDecorView(), R.id.passwordUser, t[1]);
            click(login, R.id.loginButton);
            assertEquals(t[2], toast());
        }
        // The name field still holds the correct name from the last row, so only the password
        // changes.
        type(login.getWindow().getDecorView(), R.id.passwordUser, "schAb12cd");
        click(login, R.id.loginButton);
        assertEquals(Main.class.getName(), started(login).getComponent().getClassName());
        // The test never touches rememberMe, yet a new Login comes up filled in and checked after
        // the successful login.
        Login again = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals("schAb12cd", text(again.getWindow().getDecorView(), R.id.passwordUser));
        assertTrue(((CheckBox) again.findViewById(R.id.rememberMe)).isChecked());
    }

    @Test
    public void stepPagesShowTitleDescriptionAndAction() {
        // A bare FragmentActivity serves as host, since the adapter needs only a FragmentManager.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // The pager needs an id because the fragment tags looked up below are built as
        // "android:switcher:<pager id>:<position>".
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        List<HashMap<String, String>> steps = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            HashMap<String, String> step = new HashMap<>();
            step.put("stepTitle", "Step " + i);
            step.put("stepDescription", "Do thing " + i);
            steps.add(step);
        }
        pager.setAdapter(new PagerAdapter(activity.getSupportFragmentManager(), steps));
        // Runs the pending fragment transactions, so page 0 has a view to read.
        idle();
        View page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":0").getView();
        assertEquals("Step 1", text(page, R.id.stepTitle));
        assertEquals("Do thing 1", text(page, R.id.stepDescription));
        assertEquals("Continue", text(page, R.id.stepAction));
        // Position 4 is the fifth and last of the five steps, and it is only built once the pager
        // moves near it.
        pager.setCurrentItem(4);
        idle();
        View last = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":4").getView();
        assertEquals("You're done!", text(last, R.id.stepAction));
    }
}
