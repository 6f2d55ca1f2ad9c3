package com.selroza.digitalschoolbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.jaiselrahman.filepicker.model.MediaFile;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

// Each kind of bell made in CreateBellType, the tone dialog, and the date and time rules they rest on
public class CreateBellTest extends BellTest {

    static CreateBellType open(String type) {
        // setup() runs create, start and resume, so the views and listeners exist.
        return Robolectric.buildActivity(CreateBellType.class, new Intent().putExtra("type", type)).setup().get();
    }

    static void pickTime(CreateBellType activity, int button, int hour, int minute) {
        click(activity, button);
        TimePickerDialog picker = (TimePickerDialog) activity.getFragmentManager().findFragmentByTag("TimePicker");
        // Calls the picker's listener directly instead of using its dials. Seconds are always 0.
        picker.getOnTimeSetListener().onTimeSet(null, hour, minute, 0);
    }

    static void pickDate(CreateBellType activity, Calendar day) {
        click(activity, R.id.bellDateButton);
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("DatePicker");
        // The month is Calendar's 0-based value, passed on unchanged.
        picker.getOnDateSetListener().onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }

    // opens the tone dialog, taps the tone at that place and returns the dialog
    static AlertDialog tapTone(CreateBellType activity, int button, int position) {
        click(activity, button);
        AlertDialog dialog = dialog();
        RecyclerView list = shadowOf(dialog).getView().findViewById(R.id.bellsList);
        // Measuring and laying out the list creates its view holders. Without this,
        // findViewHolderForAdapterPosition finds none.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // A negative position only opens the dialog.
        if (position >= 0) list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return dialog;
    }

    static void chooseTone(CreateBellType activity, int button) {
        // Picks the first listed tone and confirms it.
        shadowOf(tapTone(activity, button, 0)).getView().findViewById(R.id.selectBellLayoutDone).performClick();
    }

    // the second at which the next bell is set
    long nextAlarm() {
        // Divided by 1000 so the time compares as whole seconds.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime / 1000;
    }

    /**
     * Seconds and milliseconds are zeroed, matching how bells are set.
     */
    static Calendar day(int fromToday, int hour, int minute) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, minute);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    @Test
    public void generalBellNeedsEachFieldThenIsSetForItsDay() {
        CreateBellType activity = open("gen");
        click(activity, R.id.saveGeneralBell);
        // Each field is checked in turn (name, time, tone, days), and only the first missing one
        // is reported.
        assertEquals("Please provide a bell name it should not be empty", toast());
        type(activity.generalLayout, R.id.generalBellName, "Assembly");
        click(activity, R.id.saveGeneralBell);
        assertEquals("Please Select Time", toast());
        pickTime(activity, R.id.selectGeneralBellTime, 8, 30);
        assertEquals("08:30 AM", activity.generalTimeTextview.getText().toString());
        click(activity, R.id.saveGeneralBell);
        assertEquals("Please Select Bell Tone", toast());
        chooseTone(activity, R.id.generalBellTone);
        click(activity, R.id.saveGeneralBell);
        assertEquals("Please Select Days", toast());
        ((Switch) activity.findViewById(R.id.generalMonday)).setChecked(true);
        click(activity, R.id.saveGeneralBell);

        assertEquals("general", started(activity).getStringExtra("bellType"));
        AlarmModel bell = new AlramDatabaseHelper(app).getAlarms("general").get(0);
        assertTrue(bell.alarmEnabled && bell.alarmMonday);
        assertEquals("school_bell.mp3.mp3", bell.alarmTone);
        Calendar ring = Calendar.getInstance();
        ring.setTimeInMillis(nextAlarm() * 1000);
        // Only Monday is on, so the next ring is a Monday at 8.
        assertEquals(Calendar.MONDAY, ring.get(Calendar.DAY_OF_WEEK));
        assertEquals(8, ring.get(Calendar.HOUR_OF_DAY));
    }

    // the exam and the special-event screens: a past date, a past time today, then a later date
    void datedBell(String type) {
        CreateBellType activity = open(type);
        type(activity.examLayout, R.id.bellName, "Maths Paper");
        click(activity, R.id.saveBell);
        assertEquals("Please Select date", toast());
        // Yesterday is rejected even with a time of midnight.
        pickDate(activity, day(-1, 0, 0));
        pickTime(activity, R.id.bellTimeButton, 0, 0);
        chooseTone(activity, R.id.selectBellTone);
        click(activity, R.id.saveBell);
        assertEquals(Messages.DATE_PASSED, toast());
        // Today at 00:00 has already passed for any run after midnight.
        pickDate(activity, day(0, 0, 0));
        click(activity, R.id.saveBell);
        assertEquals(Messages.TIME_PASSED, toast());
        pickDate(activity, day(1, 0, 0));
        pickTime(activity, R.id.bellTimeButton, 9, 15);
        click(activity, R.id.saveBell);
        assertEquals(type, started(activity).getStringExtra("bellType"));
        AlarmModel bell = new AlramDatabaseHelper(app).getAlarms(type).get(0);
        assertEquals("Maths Paper", bell.alarmName);
        // The bell is active on the day of the month it was set for.
        assertEquals(List.of(bell.id), new AlramDatabaseHelper(app).getActiveAlarms(day(1, 0, 0).get(Calendar.DAY_OF_MONTH)));
        // Set exactly for the chosen date and time, to the second.
        assertEquals(day(1, 9, 15).getTimeInMillis() / 1000, nextAlarm());
    }

    @Test
    public void examBellRejectsPastDateAndTime() {
        datedBell("exam");
    }

    @Test
    public void specialEventBellIsSavedAsItsKind() {
        datedBell("special_events");
    }

    @Test
    public void emergencyBellIsSetForToday() {
        CreateBellType activity = open("emergency");
        type(activity.emergencyLayout, R.id.emergencyBellName, "Fire Drill");
        pickTime(activity, R.id.selectEmergencyBellTime, 0, 0);
        click(activity, R.id.saveEmergencyBell);
        // This message has a trailing space, which the assertion must keep.
        assertEquals("Please Select Bell Tone ", toast());
        chooseTone(activity, R.id.selectEmergencyBellTone);
        click(activity, R.id.saveEmergencyBell);
        // An emergency bell is for today only, so 00:00 is rejected.
        assertEquals("Invalid Time: Time you selected already passed", toast());
        pickTime(activity, R.id.selectEmergencyBellTime, 23, 59);
        click(activity, R.id.saveEmergencyBell);
        assertEquals("emergency", started(activity).getStringExtra("bellType"));
        // 23:59 today is still ahead unless the test runs in the day's last minute.
        assertEquals(day(0, 23, 59).getTimeInMillis() / 1000, nextAlarm());
    }

    @Test
    public void toneDialogListsKindTonesAndAddsPickedFile() throws Exception {
        CreateBellType activity = open("exam");
        AlertDialog dialog = tapTone(activity, R.id.selectBellTone, -1);
        // Before anything is added, the exam kind lists only its built-in tone.
        assertEquals(List.of("exam_bell.mp3"), activity.bellTonesList);
        View view = shadowOf(dialog).getView();
        view.findViewById(R.id.selectBellLayoutAdd).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Adding a tone first asks for write permission. The file picker opens only once the grant
        // comes back.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        File music = new File(Environment.getExternalStorageDirectory(), "Music/chime.mp3");
        music.getParentFile().mkdirs();
        // Three bytes are enough, since the copy only needs a file that can be read.
        Files.write(music.toPath(), new byte[]{1, 2, 3});
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        Activity files = Robolectric.buildActivity(FilePickerActivity.class, picker.intent).setup().get();
        ((ListView) ((ViewGroup) files.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 0, 0);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(files).getResultIntent());
        // The picked file is listed without ".mp3", after the built-in tone.
        assertEquals("chime", activity.bellTonesList.get(1));
        File copied = new File(Environment.getExternalStorageDirectory(), "belltones/exambell/chime.mp3");
        // The copy finishes off the main thread, so the test waits for the file.
        waitFor(copied::exists);
        // a picked file that can't be read is not listed
        ArrayList<MediaFile> gone = new ArrayList<>(List.of(new MediaFile("gong", music.getParent() + "/gong.mp3")));
        // gong.mp3 is never written, so copying it fails.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(FilePickerActivity.MEDIA_FILES, gone));
        waitFor(() -> "Bell Tone Not Added".equals(toast()));
        assertFalse(activity.bellTonesList.contains("gong"));

        view.findViewById(R.id.selectBellLayoutClose).performClick();
        tapTone(activity, R.id.selectBellTone, 1);
        shadowOf(dialog()).getView().findViewById(R.id.selectBellLayoutDone).performClick();
        // Choosing the custom tone stores the path of its copy as the outer tone.
        assertEquals(copied.toURI().getPath(), activity.alarmModel.alarmOuterTone.getPath());
    }

    @Test
    public void datesAndTimesCompareAsCreateBellTypeNeeds() {
        General general = new General(app);
        Date today = general.removeTime(new Date());
        assertTrue(today.after(general.removeTime(day(-1, 23, 59).getTime())));
        assertTrue(today.before(general.removeTime(day(1, 0, 0).getTime())));
        assertTrue(general.getTimeFormat(9, 59).before(general.getTimeFormat(10, 0)));
        assertFalse(general.getTimeFormat(10, 0).before(general.getTimeFormat(10, 0)));
        assertEquals("01:05 PM", general.getTime(13, 5));
        // With no expiry date saved yet, the licence counts as invalid. So do a past date and text
        // that doesn't parse.
        assertFalse(general.checkValidty());
        session.setExpDate("2020-02-29");
        assertFalse(general.checkValidty());
        session.setExpDate("next year");
        assertFalse(general.checkValidty());
    }
}
