/*
 * Provides what the tests share: the application context, a SessionManager over it, and short
 * helpers that act as a user would on Robolectric's main looper. Each helper that shows or reacts
 * to something idles the looper first or afterwards, so dialogs, toasts and click handlers have
 * run before a test looks at the result.
 */
package com.selroza.digitalschoolbell;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

// What the tests share: the app's context, its session, and what a user sees and does on a screen
@RunWith(RobolectricTestRunner.class)
public abstract class BellTest {
    /**
     * Both fields are set per test instance from the Robolectric application.
     */
    final android.app.Application app = RuntimeEnvironment.getApplication();
    final SessionManager session = new SessionManager(app);

    /**
     * Runs every task queued on the paused main looper.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // waits for an answer of the stand-in servers, delivered on the main looper
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 20 seconds, idling the looper and sleeping 20 ms between checks.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        // Fails the test if the condition is still false at the deadline.
        assertTrue("no answer in time", done.getAsBoolean());
    }

    static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    static AlertDialog dialog() {
        idle();
        // Returns the newest alert dialog, or null when none was shown.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling lets the button's listener, and anything it posts, run before the test continues.
        idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Sets the text directly, without idling, since no handler needs to run.
     */
    static void type(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static Intent started(Activity activity) {
        // Takes the next activity start the activity recorded; each start can be taken once.
        return shadowOf(activity).getNextStartedActivity();
    }
}
