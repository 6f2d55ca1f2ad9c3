/*
 * Runs Main and the bell screens through Robolectric against a real AlramDatabaseHelper and the
 * shadow AlarmManager. addBell stores bells directly. The main, list, row, menu and select helpers
 * build the screen, lay out its lists and drive its toolbar. The tests cover the expired-licence
 * dialog, the tab titles, the new-bell choices, list rows and their switch, editing, deleting,
 * pausing and resuming, and the about and FAQ pages.
 */
package com.selroza.digitalschoolbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.List;

// Main and its tabs, a new bell, the bell lists, edit, delete, pause / resume, about and FAQ
public class MainTest extends BellTest {

    /**
     * Every bell gets minute 45, the same day, month and year, and the same tone, so tests vary
     * only name, kind, hour and Monday. Returns the new row's id.
     */
    int addBell(String name, String type, int hour, boolean monday) {
        AlarmModel bell = new AlarmModel();
        bell.alarmName = name;
        bell.alarmType = type;
        bell.alarmHour = hour;
        bell.alarmMinute = 45;
        bell.alarmDate = 12;
        bell.alarmMonth = 3;
        bell.alarmYear = 2027;
        bell.alarmTone = "school_bell.mp3.mp3";
        bell.alarmMonday = monday;
        bell.alarmEnabled = true;
        return (int) new AlramDatabaseHelper(app).setAlarms(bell);
    }

    // Main as the user reaches it, its tabs made as mainLayoutInit makes them
    static Main main(Intent intent) {
        // setup() runs the activity through create, start and resume.
        Main main = Robolectric.buildActivity(Main.class, intent).setup().get();
        main.mainLayout.setVisibility(View.VISIBLE);
        // The test makes the layout visible and builds the tabs itself, then idles so the tab
        // fragments create their views.
        main.makeTabLayout();
        idle();
        return main;
    }

    static RecyclerView list(Main main, int id) {
        RecyclerView list = main.findViewById(id);
        list.measure(0, 0);
        // Laying out the list makes the RecyclerView create holders for its visible rows.
        list.layout(0, 0, 480, 2000);
        return list;
    }

    static View row(Main main, int id, int position) {
        return list(main, id).findViewHolderForAdapterPosition(position).itemView;
    }

    static MenuItem menu(Main main, int id) {
        return ((Toolbar) main.findViewById(R.id.toolBar)).getMenu().findItem(id);
    }

    static void select(Main main, int id) {
        ((Toolbar) main.findViewById(R.id.toolBar)).getMenu().performIdentifierAction(id, 0);
        // Idling 400 ms runs delayed work too, such as ExamView's page switch 350 ms later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    List<ShadowAlarmManager.ScheduledAlarm> scheduled() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void expiredLicenceOffersRenewalAndTabsShowTheFourKinds() {
        // With no expiry date stored, the licence check fails and Main shows the renewal dialog.
        Main main = main(new Intent());
        AlertDialog expired = dialog();
        assertEquals("License Expired", title(expired));
        assertEquals(Messages.LICENSE_RENEW, shadowOf(expired).getMessage().toString());
        press(expired, AlertDialog.BUTTON_POSITIVE);
        assertEquals(GetBellLicense.class.getName(), started(main).getComponent().getClassName());
        TabLayout tabs = main.findViewById(R.id.mainTabLayout);
        String[] titles = {"General", "Exams", "Special Events", "Emergency"};
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        // Back on Main asks for confirmation before leaving.
        main.onBackPressed();
        assertEquals(Messages.EXIT_MESSAGE, shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void newBellOffersTheFourKinds() {
        // The general button passes "gen" as its type, unlike the other three kinds.
        int[] buttons = {R.id.newGeneralBell, R.id.newExamBell, R.id.newSpecialEventBell, R.id.newEmergencyBell};
        String[] types = {"gen", "exam", "special_events", "emergency"};
        for (int i = 0; i < buttons.length; i++) {
            // A new activity is built each time, since started takes the recorded start.
            CreateNewBell choice = Robolectric.buildActivity(CreateNewBell.class).setup().get();
            click(choice, buttons[i]);
            Intent intent = started(choice);
            assertEquals(CreateBellType.class.getName(), intent.getComponent().getClassName());
            assertEquals(types[i], intent.getStringExtra("type"));
        }
    }

    @Test
    public void listsShowEachKindAndTheSwitchSchedulesTheBell() {
        addBell("Assembly", "general", 7, true);
        addBell("Science Paper", "exam", 10, false);
        // Lunch is stored and then switched off, giving the general list one enabled row and one
        // disabled row.
        new AlramDatabaseHelper(app).changeAlarmState(addBell("Lunch", "general", 12, false), false);
        Main main = main(new Intent());
        View general = row(main, R.id.generalRecyclerView, 0);
        // The row shows hour 7, minute 45 formatted as General.getTime does.
        assertEquals("07:45 AM", text(general, R.id.parentTitle));
        assertEquals("Assembly", text(general, R.id.bellNameView));
        // A selected weekday is drawn white; an unselected one is not.
        assertEquals(Color.WHITE, ((TextView) general.findViewById(R.id.bellMonday)).getCurrentTextColor());
        assertNotEquals(Color.WHITE, ((TextView) general.findViewById(R.id.bellTuesday)).getCurrentTextColor());
        general.findViewById(R.id.expandImage).performClick();
        assertEquals(View.VISIBLE, general.findViewById(R.id.bellExpandLayout).getVisibility());
        View lunch = row(main, R.id.generalRecyclerView, 1);
        lunch.findViewById(R.id.expandImage).performClick();
        assertEquals(View.VISIBLE, lunch.findViewById(R.id.bellExpandLayout).getVisibility());
        // An exam row shows its single date as day/month/year in place of weekdays.
        assertEquals("12/3/2027", text(row(main, R.id.examRecyclerView, 0), R.id.bellDays));

        Switch bellSwitch = general.findViewById(R.id.bellSwitch);
        // Switching off writes the row disabled and cancels its alarm.
        bellSwitch.setChecked(false);
        assertFalse(new AlramDatabaseHelper(app).getAlarms("general").get(0).alarmEnabled);
        assertTrue(scheduled().isEmpty());
        bellSwitch.setChecked(true);
        assertTrue(new AlramDatabaseHelper(app).getAlarms("general").get(0).alarmEnabled);
        // Only Assembly is enabled and on a weekday, so exactly one alarm is set.
        assertEquals(1, scheduled().size());

        // the row is reused for the switched-off Lunch bell, as scrolling does
        RecyclerView list = list(main, R.id.generalRecyclerView);
        // Binding holder 0 to Lunch sets the switch to off.
        list.getAdapter().bindViewHolder(list.findViewHolderForAdapterPosition(0), 1);
        // Assembly must stay enabled, so setting the switch while binding must not run the
        // previous row's listener.
        assertTrue(new AlramDatabaseHelper(app).getAlarms("general").get(0).alarmEnabled);
        assertFalse(bellSwitch.isChecked());
        // Lunch has no Monday, so the reused row's Monday label is redrawn in a colour other than
        // white.
        assertNotEquals(Color.WHITE, ((TextView) general.findViewById(R.id.bellMonday)).getCurrentTextColor());
    }

    @Test
    public void editOpensTheBellFilledInAndUpdatesTheSameRow() {
        int id = addBell("Assembly", "general", 7, true);
        Main main = main(new Intent());
        row(main, R.id.generalRecyclerView, 0).findViewById(R.id.expandEdit).performClick();
        Intent edit = started(main);
        assertEquals("edit", edit.getStringExtra("type"));
        // The form is built from the edit intent, so it opens already filled in.
        CreateBellType form = Robolectric.buildActivity(CreateBellType.class, edit).setup().get();
        assertEquals("Assembly", text(form.generalLayout, R.id.generalBellName));
        assertEquals("07:45 AM", form.generalTimeTextview.getText().toString());
        assertTrue(((Switch) form.findViewById(R.id.generalMonday)).isChecked());
        type(form.generalLayout, R.id.generalBellName, "Morning Assembly");
        click(form, R.id.saveGeneralBell);
        // Saving an edit returns to Main with the "generalEdited" marker.
        assertEquals("generalEdited", started(form).getStringExtra("bellType"));
        List<AlarmModel> bells = new AlramDatabaseHelper(app).getAlarms("general");
        assertEquals(1, bells.size());
        // An edit updates the existing row and keeps its id, rather than adding a new row.
        assertEquals(id, bells.get(0).id);
        assertEquals("Morning Assembly", bells.get(0).alarmName);

        session.setEF();
        session.setExamStatus("exam");
        addBell("Science Paper", "exam", 10, false);
        Main exams = main(new Intent());
        row(exams, R.id.examRecyclerView, 0).findViewById(R.id.expandEdit).performClick();
        CreateBellType paper = Robolectric.buildActivity(CreateBellType.class, started(exams)).setup().get();
        // A date is picked before saving, since an exam bell is tied to one date.
        CreateBellTest.pickDate(paper, CreateBellTest.day(30, 0, 0));
        click(paper, R.id.saveBell);
        // With the exam status on, the edited exam bell is saved enabled.
        assertTrue(new AlramDatabaseHelper(app).getAlarms("exam").get(0).alarmEnabled);
    }

    @Test
    public void deleteAfterConfirmingRemovesTheRowAndItsSchedule() {
        addBell("Assembly", "general", 7, true);
        addBell("Lunch", "general", 12, true);
        // Both bells are on Monday, so two alarms are set before the delete.
        AlarmManagerHelper.setAlarms(app);
        Main main = main(new Intent());
        row(main, R.id.generalRecyclerView, 0).findViewById(R.id.expandDelete).performClick();
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        // Confirming removes Assembly's row, and its alarm with it, leaving one row and one alarm.
        assertEquals(1, new AlramDatabaseHelper(app).getAlarms("general").size());
        assertEquals(1, scheduled().size());
        // Main is rebuilt from the intent deleteBell started, so the list is read again from the
        // database.
        Main shown = main(started(main));
        assertEquals(1, list(shown, R.id.generalRecyclerView).getAdapter().getItemCount());
        assertEquals("Lunch", text(row(shown, R.id.generalRecyclerView, 0), R.id.bellNameView));
    }

    @Test
    public void bellIconPausesAndResumesTheTab() {
        addBell("Assembly", "general", 7, true);
        addBell("Lunch", "general", 12, true);
        // The general status starts on, so the first tap pauses.
        session.setGeneralStatus("general");
        Main main = main(new Intent());
        select(main, R.id.bellControl);
        assertFalse(session.checkGeneralStatus());
        for (AlarmModel bell : new AlramDatabaseHelper(app).getAlarms("general")) assertFalse(bell.alarmEnabled);
        // Pausing disables every general row and cancels all their alarms.
        assertTrue(scheduled().isEmpty());
        assertEquals(R.drawable.bell_off, shadowOf(menu(main, R.id.bellControl).getIcon()).getCreatedFromResId());
        select(main, R.id.bellControl);
        assertTrue(session.checkGeneralStatus());
        // Resuming enables both rows and setAlarms sets one alarm for each.
        assertEquals(2, scheduled().size());
        assertEquals(R.drawable.bell_on, shadowOf(menu(main, R.id.bellControl).getIcon()).getCreatedFromResId());
    }

    @Test
    public void aboutAndFaqShowTheirText() {
        Main main = main(new Intent());
        select(main, R.id.aboutus);
        // The activity is built from the intent the menu item started.
        AboutPlaneer about = Robolectric.buildActivity(AboutPlaneer.class, started(main)).setup().get();
        assertEquals(app.getString(R.string.about_text), text(about.getWindow().getDecorView(), R.id.pageText));
        select(main, R.id.faq);
        FAQ faq = Robolectric.buildActivity(FAQ.class, started(main)).setup().get();
        assertEquals(app.getString(R.string.faq_text), text(faq.getWindow().getDecorView(), R.id.pageText));
        // FAQ shares AboutPlaneer's layout and sets only its own title and text.
        assertEquals("FAQ", faq.getSupportActionBar().getTitle());
    }
}
