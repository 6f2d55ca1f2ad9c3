package com.selroza.digitalschoolbell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

// The start: does the host's part, launching the app as the Android launcher does, and prints what the screen shows.
// mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
public class Start extends BellTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        // The launcher entry decides the first screen, so whatever the manifest names is started.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The cast holds because a launcher entry names an Activity.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Robolectric.buildActivity(screen, launcher).setup();
        AlertDialog dialog = dialog();
        System.out.println("Screen: " + screen.getSimpleName());
        // A dialog or toast is printed only when the launch produced one.
        if (dialog != null) System.out.println("Dialog: " + title(dialog) + "\n  " + shadowOf(dialog).getMessage());
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }
}
