/*
 * Screen for creating or editing one school bell in one of four categories (general, exam, special
 * events, emergency), chosen by the "type" extra, or by data[2] of the "data" array when type is
 * "edit". Each category's setup method wires the time, date and tone buttons plus a save handler.
 * The picker dialogs and the tone dialog write into the shared alarmModel and the shown TextViews,
 * and the save handler checks those, then inserts or updates a database row. Dated and emergency
 * bells are then scheduled with an exact AlarmManager alarm built by setAlarm and
 * createPendingIntent, while general bells are scheduled through AlarmManagerHelper.setAlarms.
 * Tones come from asset folders plus user-added audio files copied into a folder of the same
 * relative path on external storage.
 */
package com.selroza.digitalschoolbell;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * One instance serves a single bell: the setup method chosen in onCreate decides which layout is
 * visible and which save handler runs, and all handlers share the same alarmModel.
 */
public class CreateBellType extends AppCompatActivity {

    /**
     * bellTone is a marker, not a file name: it is set to data[5] when editing or to "bell assign"
     * once a tone is picked, and save handlers only test it for "". bellPath is the asset folder
     * of the current category and also the relative folder for copied tones on external storage.
     */
    String type ,date="",time="",bellTone ="",bellNameText,bellPath = "",outerBell[],allOuterBell[],bellarray[];
    /**
     * Captured once in onCreate and used as the pickers' default and as the baseline for the
     * emergency past-time check. Save handlers then overwrite it with the trigger time just before
     * calling setAlarm.
     */
    Calendar now;
    AlarmModel alarmModel;
    Uri outerBellUri;
    /**
     * Result of parsing the picked day/month/year in the dated save handlers; it is compared with
     * today's date to tell past, future and same-day bells apart.
     */
    Date selectedDate;
    TextView bellTimeTextview, bellDateTextview, emergencyTimeTextview,generalTimeTextview;
    LinearLayout timeLayout, dateLayout,emergencyDateLayout,generalTimeLayout;
    SimpleDateFormat simpleDateFormat;
    RelativeLayout examLayout,generalLayout,emergencyLayout;
    SessionManager sessionManager;
    General general;
    RecyclerView recyclerView;
    /**
     * Set by getOuterBells to the external-storage folder for bellPath; the tone dialog builds the
     * Uri of a user-added tone from it.
     */
    File sourceDir;
    /**
     * Tone names shown in the tone dialog: asset file names first, then user-added names without
     * ".mp3". The index stored by the adapter callback points into this list.
     */
    ArrayList<String> bellTonesList;
    AlramDatabaseHelper alramDatabaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_bell_type);
        createToolbar();
        // getStringExtra returns null if the caller sent no "type", and the equals calls below
        // assume it is present.
        type = getIntent().getStringExtra("type");
        now = Calendar.getInstance();
        general =new General(this);
        sessionManager = new SessionManager(this);

        bellTimeTextview = findViewById(R.id.bellTimeTextview);
        bellDateTextview = findViewById(R.id.bellDateTextview);
        timeLayout = findViewById(R.id.timeLayout);
        dateLayout = findViewById(R.id.dateLayout);
        examLayout = findViewById(R.id.examBellLayout);
        emergencyDateLayout =findViewById(R.id.emergencyDateLayout);
        emergencyTimeTextview=findViewById(R.id.emergencyBellTimeTextview);
        emergencyLayout =findViewById(R.id.emergencyBellLayout);
        generalLayout=findViewById(R.id.generalLayout);
        generalTimeTextview=findViewById(R.id.generalTimeTextview);
        generalTimeLayout=findViewById(R.id.generalTimeLayout);

        alarmModel = new AlarmModel();
        // Parses the "day/month/year" strings assembled from alarmModel; the month there is
        // already 1-based, as stored by getDate.
        simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        if (type.equals("gen")){
            generalLayout.setVisibility(View.VISIBLE);
            generalBell();
        } else if (type.equals("exam")) {
            examLayout.setVisibility(View.VISIBLE);
            examBell();
        } else if (type.equals("special_events")){
            examLayout.setVisibility(View.VISIBLE);
            specialEvents();
        }else if (type.equals("emergency")) {
           emergencyBell();
           emergencyLayout.setVisibility(View.VISIBLE);
        } else if (type.equals("edit")) {
            String[] data = getIntent().getStringArrayExtra("data");
            // type is reassigned to the stored category, so later code sees "general" rather than
            // "gen"; selectRingTone accepts both spellings for that reason.
            type=data[2];
            // Each edit branch first fills the visible widgets from data, then seeds alarmModel
            // and installs an update handler in place of the insert handler.
            if (type.equals("general")){
                generalLayout.setVisibility(View.VISIBLE);
                setGeneralValues(data);
                editGeneralValues(Integer.parseInt(data[0]),data);
            }else if (type.equals("exam")){
                examLayout.setVisibility(View.VISIBLE);
                setExamValues(data);
                editExamsValues(Integer.parseInt(data[0]),data);
            } else if (type.equals("special_events")){
                examLayout.setVisibility(View.VISIBLE);
                setExamValues(data);
                editExamsValues(Integer.parseInt(data[0]),data);
            }else if (type.equals("emergency")){
                emergencyLayout.setVisibility(View.VISIBLE);
                setEmergencyValues(data);
                editEmergencyValues(Integer.parseInt(data[0]),data);
            } else Toast.makeText(this, "Wrong Type", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Installs the layout's Toolbar as the action bar, so getSupportActionBar is non-null here,
     * then sets the title and shows the up arrow.
     */
    public void createToolbar(){
       Toolbar toolbar = findViewById(R.id.toolBar);
       setSupportActionBar(toolbar);
       getSupportActionBar().setTitle("Digital School Bell");
       getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Wires the general-bell form; its save path stores the bell and asks AlarmManagerHelper to
     * schedule from storage instead of calling setAlarm directly.
     */
    private void generalBell(){
        findViewById(R.id.selectGeneralBellTime).setOnClickListener(v -> getTime("general"));
        findViewById(R.id.generalBellTone).setOnClickListener(v -> selectRingTone());
        findViewById(R.id.saveGeneralBell).setOnClickListener(v -> {
            alarmModel.alarmName =((EditText) findViewById(R.id.generalBellName)).getText().toString();
            // The name is read twice from the same field: once into the model and once into
            // bellNameText, which the empty check uses.
            bellNameText =((EditText) findViewById(R.id.generalBellName)).getText().toString();
            if (bellNameText.equals("")) {
                Toast.makeText(CreateBellType.this, "Please provide a bell name it should not be empty", Toast.LENGTH_SHORT).show();
            }else if (generalTimeTextview.getText().toString().equals("")){
                Toast.makeText(CreateBellType.this, "Please Select Time", Toast.LENGTH_SHORT).show();
            }else if (bellTone.equals("")){
                Toast.makeText(CreateBellType.this, "Please Select Bell Tone", Toast.LENGTH_SHORT).show();
            }else if(getDays() ==null){
                Toast.makeText(CreateBellType.this, "Please Select Days", Toast.LENGTH_SHORT).show();
            }else {
                alramDatabaseHelper =new AlramDatabaseHelper(this);
                // Category status rule: for the first general bell (checkGF false) the bell is
                // enabled, and afterwards each new bell follows the stored general status, so new
                // bells match an existing on/off setting.
                if (sessionManager.checkGF()){
                    if (sessionManager.checkGeneralStatus()) alarmModel.alarmEnabled =true;
                    else alarmModel.alarmEnabled =false;
                }else alarmModel.alarmEnabled =true;
                alarmModel.alarmType = "general";
                // setAlarms on the database helper returns -1 on failure; any other value is
                // treated as success.
                if (alramDatabaseHelper.setAlarms(alarmModel)==-1)Toast.makeText(CreateBellType.this, "Bell Not Created ", Toast.LENGTH_SHORT).show();
                else {
                    AlarmManagerHelper.setAlarms(this);
                    Toast.makeText(CreateBellType.this, "Bell Created ", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(this,Main.class).putExtra("bellType","general"));
                    // Only the first successful general bell sets the general status; setGF then
                    // marks that the category has been created, so later saves take the checkGF
                    // branch above.
                    if (!sessionManager.checkGF()){
                        sessionManager.setGeneralStatus("general");
                    }
                    sessionManager.setGF();
                    finish();
                }
            }
        });
    }

    /**
     * Collects the weekday switches into alarmModel and a list of short day names; for example
     * Monday and Friday checked gives ["mon","fri"] and sets alarmMonday and alarmFriday. Returns
     * null when no weekday is checked, so the "repeat" switch alone does not pass validation.
     * Flags are only ever set to true here.
     */
    private ArrayList<String> getDays(){
        ArrayList<String> daysArrayList=new ArrayList<>();
        Switch repeatDaily=findViewById(R.id.generalRepeatWeekely);
        Switch sunday=findViewById(R.id.generalSunday);
        Switch monday=findViewById(R.id.generalMonday);
        Switch tuesday=findViewById(R.id.generalTuesday);
        Switch wednesday=findViewById(R.id.generalWednesday);
        Switch thursday=findViewById(R.id.generalThursday);
        Switch friday=findViewById(R.id.generalFriday);
        Switch saturday=findViewById(R.id.generalSaturdayy);
        // The repeat switch sets alarmDaily but adds nothing to the returned list.
        if (repeatDaily.isChecked()) alarmModel.alarmDaily =true;
        if (sunday.isChecked()) {
            alarmModel.alarmSunday =true;
            daysArrayList.add("sun");
        }
        if(monday.isChecked()){
            alarmModel.alarmMonday =true;
            daysArrayList.add("mon");
        }
        if(tuesday.isChecked()){
            alarmModel.alarmTuesday =true;
            daysArrayList.add("tue");
        }
        if(wednesday.isChecked()) {
            alarmModel.alarmWednesday=true;
            daysArrayList.add("wed");
        }
        if(thursday.isChecked()) {
            alarmModel.alarmThursday=true;
            daysArrayList.add("thu");
        }
        if(friday.isChecked()) {
            alarmModel.alarmFriday=true;
            daysArrayList.add("fri");
        }
        if(saturday.isChecked()) {
            alarmModel.alarmSaturday=true;
            daysArrayList.add("sat");
        }
        if (!daysArrayList.isEmpty()) return daysArrayList;
        else return null;
        }

    /**
     * Emergency bells have no date: they always ring today at the chosen time, and the form has no
     * days or enable status.
     */
    private void emergencyBell(){
        findViewById(R.id.selectEmergencyBellTime).setOnClickListener(v -> time =getTime("emergencyBell"));
        findViewById(R.id.selectEmergencyBellTone).setOnClickListener(v -> selectRingTone());
        findViewById(R.id.saveEmergencyBell).setOnClickListener(v -> {
            bellNameText =((EditText) findViewById(R.id.emergencyBellName)).getText().toString();
            alarmModel.alarmName=((EditText) findViewById(R.id.emergencyBellName)).getText().toString();
            if (bellNameText.equals("")) {
                Toast.makeText(CreateBellType.this, "Please provide a bell name it should not be empty", Toast.LENGTH_SHORT).show();
            } else if (emergencyTimeTextview.getText().toString().equals("")) {
                Toast.makeText(CreateBellType.this, "Please Select Time", Toast.LENGTH_SHORT).show();
            } else if (alarmModel.alarmTone!=null || alarmModel.alarmOuterTone !=null) {
                alarmModel.alarmEnabled = true;
                alarmModel.alarmType = "emergency";
                // Today's date with the chosen hour and minute; seconds and milliseconds stay
                // those of the current moment. It is compared with now, which was captured when
                // the screen opened.
                Calendar selectedCalender=Calendar.getInstance();
                selectedCalender.set(Calendar.HOUR_OF_DAY,alarmModel.alarmHour);
                selectedCalender.set(Calendar.MINUTE,alarmModel.alarmMinute);
                if(selectedCalender.getTimeInMillis()<now.getTimeInMillis())Toast.makeText(CreateBellType.this, "Invalid Time: Time you selected already passed", Toast.LENGTH_LONG).show();
                else {
                    alramDatabaseHelper =new AlramDatabaseHelper(this);
                    if (alramDatabaseHelper.setAlarms(alarmModel)==-1)Toast.makeText(CreateBellType.this, "Bell Not Created ", Toast.LENGTH_SHORT).show();
                    else {
                        // Moves now to today at the chosen time with seconds zeroed, giving the
                        // exact trigger passed to setAlarm.
                        now.set(now.get(Calendar.YEAR),now.get(Calendar.MONTH),now.get(Calendar.DAY_OF_MONTH),alarmModel.alarmHour,alarmModel.alarmMinute,0);
                        setAlarm(now.getTimeInMillis());
                        Toast.makeText(CreateBellType.this, "Bell Created ", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(this,Main.class).putExtra("bellType","emergency"));
                        // Emergency status is set on every successful save, not only the first.
                        sessionManager.setEmergrncyStatus("emergency");
                        finish();
                    }
                }
            }else Toast.makeText(CreateBellType.this, "Please Select Bell Tone ", Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Wires the exam form: a bell needs name, date, time and tone, and the date decides which of
     * three branches schedules it.
     */
    public void examBell(){
        findViewById(R.id.bellTimeButton).setOnClickListener(v -> time =getTime("examBell"));
        findViewById(R.id.bellDateButton).setOnClickListener(v -> date =getDate("examBell"));
        findViewById(R.id.selectBellTone).setOnClickListener(v -> selectRingTone());
        findViewById(R.id.saveBell).setOnClickListener(v -> {
            bellNameText =((EditText) findViewById(R.id.bellName)).getText().toString();
            alarmModel.alarmName=((EditText) findViewById(R.id.bellName)).getText().toString();
            if (bellNameText.equals("")){
                Toast.makeText(CreateBellType.this, "Please provide a bell name it should not be empty", Toast.LENGTH_SHORT).show();
            } else if (bellDateTextview.getText().toString().equals("")) {
                Toast.makeText(CreateBellType.this, "Please Select date", Toast.LENGTH_SHORT).show();
            } else if (bellTimeTextview.getText().toString().equals("")) {
                Toast.makeText(CreateBellType.this, "Please Select Time", Toast.LENGTH_SHORT).show();
            } else if (bellTone.equals("")) {
                Toast.makeText(CreateBellType.this, "Please Select Bell Tone", Toast.LENGTH_SHORT).show();
            } else {
                // Same first-bell rule as general bells, using the exam flags: enabled by default
                // for the first exam bell, otherwise following the stored exam status.
                if (sessionManager.checkEF()) {
                    if (sessionManager.checkExamStatus()) alarmModel.alarmEnabled=true;
                    else alarmModel.alarmEnabled=false;
                    } else alarmModel.alarmEnabled=true;
                    alarmModel.alarmType = "exam";
                try {
                    // Builds a "day/month/year" string such as "5/3/" followed by the year, with
                    // unpadded numbers; the parse exception is ignored, leaving selectedDate as it
                    // was.
                    selectedDate = simpleDateFormat.parse(alarmModel.alarmDate + "/" + alarmModel.alarmMonth + "/" + alarmModel.alarmYear);
                } catch (ParseException e) {
                }
                // Today with its time removed is compared with the picked date: after means the
                // date is past and is rejected, before means a future day, and neither means the
                // same day, which then needs a time check.
                if (general.removeTime(new Date()).after(selectedDate)){
                    Toast.makeText(CreateBellType.this, "Invalid Date: Date You Selected Already Passed", Toast.LENGTH_LONG).show();
                }else if (general.removeTime(new Date()).before(selectedDate)) {
                    alramDatabaseHelper =new AlramDatabaseHelper(this);
                    if (alramDatabaseHelper.setAlarms(alarmModel)==-1)Toast.makeText(CreateBellType.this, "Bell Not Created ", Toast.LENGTH_SHORT).show();
                    else {
                        // alarmMonth is stored 1-based, while Calendar months are 0-based, hence
                        // the minus one; a date picked with monthOfYear 2 is stored as 3 and set
                        // back as 2 here.
                        now.set(alarmModel.alarmYear, alarmModel.alarmMonth - 1, alarmModel.alarmDate, alarmModel.alarmHour, alarmModel.alarmMinute, 0);
                        setAlarm(now.getTimeInMillis());
                        Toast.makeText(CreateBellType.this, "Bell Created ", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(this,Main.class).putExtra("bellType","exam"));
                        if (!sessionManager.checkEF()){
                            sessionManager.setExamStatus("exam");
                        }
                        sessionManager.setEF();
                        finish();
                    }
                }else {
                    // Same-day bell: the current hour and minute are compared with the chosen ones
                    // through getTimeFormat, and only a strictly later time is accepted; at 10:30
                    // a bell for 10:30 is rejected as passed.
                    if (general.getTimeFormat(Calendar.getInstance().get(Calendar.HOUR_OF_DAY),Calendar.getInstance().get(Calendar.MINUTE)).before(general.getTimeFormat(alarmModel.alarmHour,alarmModel.alarmMinute))){
                        alramDatabaseHelper =new AlramDatabaseHelper(this);
                        if (alramDatabaseHelper.setAlarms(alarmModel)==-1)Toast.makeText(CreateBellType.this, "Bell Not Created ", Toast.LENGTH_SHORT).show();
                        else {
                            // Today's date with the chosen time, seconds zeroed, is the trigger
                            // time for a same-day exam bell.
                            now.set(now.get(Calendar.YEAR),now.get(Calendar.MONTH),now.get(Calendar.DAY_OF_MONTH),alarmModel.alarmHour,alarmModel.alarmMinute,0);
                            setAlarm(now.getTimeInMillis());
                            Toast.makeText(CreateBellType.this, "Bell Created ", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(this,Main.class).putExtra("bellType","exam"));
                            if (!sessionManager.checkEF()){
                                sessionManager.setExamStatus("exam");
                            }
                            sessionManager.setEF();
                            finish();
                    }
                   }else Toast.makeText(CreateBellType.this, "Invalid Time: Time You Selected Already Passed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same flow as examBell, using the shared date/time/tone widgets, but with the special-event
     * flags and status and the "special_events" type.
     */
    public void specialEvents(){
        findViewById(R.id.bellTimeButton).setOnClickListener(v -> time = getTime("examBell"));
        findViewById(R.id.bellDateButton).setOnClickListener(v -> date =getDate("examBell"));
        findViewById(R.id.selectBellTone).setOnClickListener(v -> selectRingTone());
        findViewById(R.id.saveBell).setOnClickListener(v -> {
            bellNameText =((EditText) findViewById(R.id.bellName)).getText().toString();
            alarmModel.alarmName=((EditText) findViewById(R.id.bellName)).getText().toString();
            if (bellNameText.equals("")){
                Toast.makeText(CreateBellType.this, "Please provide a bell name it should not be empty", Toast.LENGTH_SHORT).show();
            } else if (bellDateTextview.getText().toString().equals("")) {
                Toast.makeText(CreateBellType.this, "Please Select date", Toast.LENGTH_SHORT).show();
            } else if (bellTimeTextview.getText().toString().equals("")) {
                Toast.makeText(CreateBellType.this, "Please Select Time", Toast.LENGTH_SHORT).show();
            } else if (bellTone.equals("")) {
                Toast.makeText(CreateBellType.this, "Please Select Bell Tone", Toast.LENGTH_SHORT).show();
            } else {
                // First-bell rule for special events: enabled for the first one, otherwise
                // following the stored special status.
                if (sessionManager.checkSF()) {
                    if (sessionManager.checkSpecialStatus()) alarmModel.alarmEnabled=true;
                    else alarmModel.alarmEnabled =false;
                } else alarmModel.alarmEnabled =true;
                alarmModel.alarmType = "special_events";
                try {
                    selectedDate = simpleDateFormat.parse(alarmModel.alarmDate + "/" + alarmModel.alarmMonth + "/" + alarmModel.alarmYear);
                } catch (ParseException e) {
                }
                if (general.removeTime(new Date()).after(selectedDate)){
                    Toast.makeText(CreateBellType.this, "Invalid Date: Date You Selected Already Passed", Toast.LENGTH_LONG).show();
                }else if (general.removeTime(new Date()).before(selectedDate)) {
                    alramDatabaseHelper =new AlramDatabaseHelper(this);
                    if (alramDatabaseHelper.setAlarms(alarmModel)==-1)Toast.makeText(CreateBellType.this, "Bell Not Created ", Toast.LENGTH_SHORT).show();
                    else {
                        now.set(alarmModel.alarmYear, alarmModel.alarmMonth - 1, alarmModel.alarmDate, alarmModel.alarmHour, alarmModel.alarmMinute, 0);
                        setAlarm(now.getTimeInMillis());
                        Toast.makeText(CreateBellType.this, "Bell Created ", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(this, Main.class).putExtra("bellType", "special_events"));
                        // The status value stored here is "special", while the bell type and the
                        // Main extra use "special_events".
                        if (!sessionManager.checkSF()){
                            sessionManager.setSpecialStatus("special");
                        }
                        sessionManager.setSF();
                        finish();
                    }
                }else {
                    if (general.getTimeFormat(Calendar.getInstance().get(Calendar.HOUR_OF_DAY),Calendar.getInstance().get(Calendar.MINUTE)).before(general.getTimeFormat(alarmModel.alarmHour,alarmModel.alarmMinute))){
                        alramDatabaseHelper =new AlramDatabaseHelper(this);
                        if (alramDatabaseHelper.setAlarms(alarmModel)==-1)Toast.makeText(CreateBellType.this, "Bell Not Created ", Toast.LENGTH_SHORT).show();
                        else {
                            now.set(now.get(Calendar.YEAR),now.get(Calendar.MONTH),now.get(Calendar.DAY_OF_MONTH),alarmModel.alarmHour,alarmModel.alarmMinute,0);
                            setAlarm(now.getTimeInMillis());
                            Toast.makeText(CreateBellType.this, "Bell Created ", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(this,Main.class).putExtra("bellType","special_events"));
                            if (!sessionManager.checkSF()){
                                sessionManager.setSpecialStatus("special");
                            }
                            sessionManager.setSF();
                            finish();
                        }
                    }else Toast.makeText(CreateBellType.this, "Invalid Time: Time You Selected Already Passed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Opens a 12-hour time picker that starts at now. The picked values are written to alarmModel
     * and to the form selected by the argument ("examBell", "emergencyBell" or "general") inside
     * the callback, which runs when the user confirms.
     */
    private String getTime(String type) {
        final String[] time = new String[1];
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance((view1, hourOfDay, minute, second) -> {
            // Records the pick as "hour minute", for example "14 5"; the displayed text comes from
            // general.getTime instead.
            time[0] = hourOfDay + " " + minute;
            if (type.equals("examBell")){
                bellTimeTextview.setText(general.getTime(hourOfDay, minute));
                timeLayout.setVisibility(View.VISIBLE);
                alarmModel.alarmHour = hourOfDay;
                alarmModel.alarmMinute = minute;
            } else if (type.equals("emergencyBell")){
                emergencyTimeTextview.setText(general.getTime(hourOfDay, minute));
                emergencyDateLayout.setVisibility(View.VISIBLE);
                alarmModel.alarmHour = hourOfDay;
                alarmModel.alarmMinute = minute;
            }else if (type.equals("general")){
                generalTimeTextview.setText(general.getTime(hourOfDay, minute));
                generalTimeLayout.setVisibility(View.VISIBLE);
                alarmModel.alarmHour = hourOfDay;
                alarmModel.alarmMinute = minute;
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
        timePickerDialog.setTitle("Select Title");
        timePickerDialog.show(getFragmentManager(), "TimePicker");
        return time[0];
    }

    /**
     * Opens a date picker at now's date; on confirm it shows the date as day/month/year and stores
     * day, 1-based month and year in alarmModel. The argument is not used, since only the
     * exam/special form has a date.
     */
    private String getDate(String type) {
        final String[] date2 = new String[1];
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance((view1, year, monthOfYear, dayOfMonth) -> {
            // monthOfYear from the picker is 0-based, so one is added for display and storage.
            date2[0] = dayOfMonth + " " + (monthOfYear + 1) + " " + year;
            bellDateTextview.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
            dateLayout.setVisibility(View.VISIBLE);
            alarmModel.alarmDate = dayOfMonth;
            alarmModel.alarmMonth = monthOfYear + 1;
            alarmModel.alarmYear = year;
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle("Select Date");
        datePickerDialog.show(getFragmentManager(), "DatePicker");
        return date2[0];
    }

    /**
     * Handles audio picked for a new tone; results that are not RESULT_OK go to the superclass, so
     * data is only read on success.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Request code 1 carries a content or file Uri: the last path segment becomes the file
            // name, for example ".../ring.mp3" gives "ring.mp3", which is copied as is and then
            // listed as "ring".
            if (requestCode == 1) {
                outerBellUri = data.getData();
                outerBell=new String[1];
                outerBell[0]=outerBellUri.getPath().substring(outerBellUri.getPath().lastIndexOf("/")+1);
                copyFile(outerBellUri,outerBell[0]);
                outerBell[0]=outerBell[0].replace(".mp3","");
                updateBellRecyclerView();
            }else if (requestCode ==16){
                ArrayList<MediaFile>mediaFiles=data.getParcelableArrayListExtra(FilePickerActivity.MEDIA_FILES);
                outerBell=new String[1];
                outerBell[0]=mediaFiles.get(0).getName();
                updateBellRecyclerView();
                copyFile(Uri.fromFile(new File(mediaFiles.get(0).getPath())),mediaFiles.get(0).getName()+".mp3");
            }
        }else super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Schedules a wake-up alarm at the given epoch milliseconds. On Android M and later
     * setExactAndAllowWhileIdle is used so the bell can also fire while the device is idle in
     * Doze.
     */
    public void setAlarm(long time) {
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, createPendingIntent(CreateBellType.this));
        } else am.setExact(AlarmManager.RTC_WAKEUP, time, createPendingIntent(CreateBellType.this));
    }

    /**
     * Packs the current alarmModel into an Intent for AlarmService, so the model must already hold
     * the saved values when this runs. On Android O and later it uses a foreground-service
     * PendingIntent, since background service starts are restricted there.
     */
    public PendingIntent createPendingIntent(Context mainActivity) {
        Intent intent = new Intent(this.getApplicationContext(), AlarmService.class);
        intent.putExtra("alarmName", alarmModel.alarmName);
        intent.putExtra("alarmType", alarmModel.alarmType);
        intent.putExtra("timeHour", alarmModel.alarmHour);
        intent.putExtra("timeMinute", alarmModel.alarmMinute);
        intent.putExtra("alarmDay", alarmModel.alarmDate);
        intent.putExtra("alarmMonth", alarmModel.alarmMonth);
        intent.putExtra("alarmYear", alarmModel.alarmYear);
        intent.putExtra("alarmTone",alarmModel.alarmTone);
        // The user-added tone is sent as a Uri string and only when set; the built-in tone name is
        // always sent, even if null.
        if (alarmModel.alarmOuterTone!=null)intent.putExtra("alarmOuterTone",alarmModel.alarmOuterTone.toString());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) return PendingIntent.getForegroundService(getApplicationContext(), getRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return PendingIntent.getService(getApplicationContext(), getRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * A random request code makes a new bell's PendingIntent very likely distinct from earlier
     * ones, so FLAG_UPDATE_CURRENT does not overwrite another bell's alarm.
     */
    private int getRequestCode() {
        return new Random().nextInt();
    }

    /**
     * Fills the general form from a stored row: data[3] and data[4] are hour and minute, data[6]
     * the repeat flag and data[7] to data[13] Sunday to Saturday, each the string "true" when set.
     * Null or other values leave a switch unchanged.
     */
    private void setGeneralValues(String[] data){
        ((EditText) findViewById(R.id.generalBellName)).setText(data[1]);
        generalTimeTextview.setText(general.getTime(Integer.parseInt(data[3]),Integer.parseInt(data[4])));
        generalTimeLayout.setVisibility(View.VISIBLE);
        Switch repeatDaily=findViewById(R.id.generalRepeatWeekely);
        Switch sunday=findViewById(R.id.generalSunday);
        Switch monday=findViewById(R.id.generalMonday);
        Switch tuesday=findViewById(R.id.generalTuesday);
        Switch wednesday=findViewById(R.id.generalWednesday);
        Switch thursday=findViewById(R.id.generalThursday);
        Switch friday=findViewById(R.id.generalFriday);
        Switch saturday=findViewById(R.id.generalSaturdayy);
        if (data[6]!=null) {
            if (data[6].equals("true")) repeatDaily.setChecked(true);
        }
        if (data[7]!=null) {
            if (data[7].equals("true")) sunday.setChecked(true);
        }
        if (data[8]!=null) {
            if (data[8].equals("true")) monday.setChecked(true);
        }
        if (data[9]!=null) {
            if (data[9].equals("true")) tuesday.setChecked(true);
        }
        if (data[10]!=null) {
            if (data[10].equals("true")) wednesday.setChecked(true);
        }
        if (data[11]!=null) {
            if (data[11].equals("true")) thursday.setChecked(true);
        }
        if (data[12]!=null) {
            if (data[12].equals("true")) friday.setChecked(true);
        }
        if (data[13]!=null) {
            if (data[13].equals("true")) saturday.setChecked(true);
        }
    }

    /**
     * Seeds alarmModel with the stored time and tone, so saving without reopening the pickers
     * keeps them, and sets bellTone so the tone check passes. The save handler then updates the
     * row with the given id.
     */
    private void editGeneralValues(int id, String[] data){
        alarmModel.alarmHour = Integer.parseInt(data[3]);
        alarmModel.alarmMinute = Integer.parseInt(data[4]);
        alarmModel.alarmTone = data[5];
        bellTone = data[5];
        findViewById(R.id.selectGeneralBellTime).setOnClickListener(v -> getTime("general"));
        findViewById(R.id.generalBellTone).setOnClickListener(v -> selectRingTone());
        findViewById(R.id.saveGeneralBell).setOnClickListener(v -> {
            alarmModel.alarmName =((EditText) findViewById(R.id.generalBellName)).getText().toString();
            bellNameText =((EditText) findViewById(R.id.generalBellName)).getText().toString();
            if (bellNameText.equals("")) {
                Toast.makeText(CreateBellType.this, "Please provide a bell name it should not be empty", Toast.LENGTH_SHORT).show();
            }else if (generalTimeTextview.getText().toString().equals("")){
                Toast.makeText(CreateBellType.this, "Please Select Time", Toast.LENGTH_SHORT).show();
            }else if (bellTone.equals("")){
                Toast.makeText(CreateBellType.this, "Please Select Bell Tone", Toast.LENGTH_SHORT).show();
            }else if(getDays() ==null){
                Toast.makeText(CreateBellType.this, "Please Select Days", Toast.LENGTH_SHORT).show();
            }else {
                alramDatabaseHelper =new AlramDatabaseHelper(this);
                // Edited general bells always follow the stored general status, with no first-bell
                // check.
                if (sessionManager.checkGeneralStatus()) alarmModel.alarmEnabled =true;
                else alarmModel.alarmEnabled =false;
                alarmModel.alarmType = "general";
                if (alramDatabaseHelper.updateAlarm(id,alarmModel)==-1)Toast.makeText(CreateBellType.this, "Bell Not Updated", Toast.LENGTH_SHORT).show();
                else {
                    // The database row is updated first, then AlarmManagerHelper reschedules from
                    // storage.
                    AlarmManagerHelper.setAlarms(this);
                    Toast.makeText(CreateBellType.this, "Bell Updated", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(this,Main.class).putExtra("bellType","generalEdited"));
                    finish();
                }
            }
        });
    }

    /**
     * Shows the stored exam or special-event values; data[6], data[7] and data[8] are day, 1-based
     * month and year.
     */
    private void setExamValues(String[] data){
        ((EditText) findViewById(R.id.bellName)).setText(data[1]);
        bellTimeTextview.setText(general.getTime(Integer.parseInt(data[3]),Integer.parseInt(data[4])));
        bellDateTextview.setText(data[6] + "/" + data[7] + "/" + data[8]);
        timeLayout.setVisibility(View.VISIBLE);
        dateLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Used for both exam and special-event bells; data[2] chooses which category flags and status
     * apply, and the model keeps the stored date, time and tone unless the pickers change them.
     */
    private void editExamsValues(int databaseId, String[] data) {
        alarmModel.alarmHour = Integer.parseInt(data[3]);
        alarmModel.alarmMinute = Integer.parseInt(data[4]);
        alarmModel.alarmTone = data[5];
        alarmModel.alarmDate = Integer.parseInt(data[6]);
        alarmModel.alarmMonth = Integer.parseInt(data[7]);
        alarmModel.alarmYear = Integer.parseInt(data[8]);
        bellTone = data[5];
        findViewById(R.id.bellTimeButton).setOnClickListener(v -> time = getTime("examBell"));
        findViewById(R.id.bellDateButton).setOnClickListener(v -> date = getDate("examBell"));
        findViewById(R.id.selectBellTone).setOnClickListener(v -> selectRingTone());
        findViewById(R.id.saveBell).setOnClickListener(v -> {
            bellNameText = ((EditText) findViewById(R.id.bellName)).getText().toString();
            alarmModel.alarmName = ((EditText) findViewById(R.id.bellName)).getText().toString();
            if (bellNameText.equals("")) {
                Toast.makeText(CreateBellType.this, "Please provide a bell name it should not be empty", Toast.LENGTH_SHORT).show();
            } else if (bellDateTextview.getText().toString().equals("")) {
                Toast.makeText(CreateBellType.this, "Please Select date", Toast.LENGTH_SHORT).show();
            } else if (bellTimeTextview.getText().toString().equals("")) {
                Toast.makeText(CreateBellType.this, "Please Select Time", Toast.LENGTH_SHORT).show();
            } else if (bellTone.equals("")) {
                Toast.makeText(CreateBellType.this, "Please Select Bell Tone", Toast.LENGTH_SHORT).show();
            } else {
                // The ternaries select the exam or the special-event pair of checks from the
                // stored type, with the same first-bell rule as the create forms.
                if (data[2].equals("exam") ? sessionManager.checkEF() : sessionManager.checkSF()) {
                    if (data[2].equals("exam") ? sessionManager.checkExamStatus() : sessionManager.checkSpecialStatus()) alarmModel.alarmEnabled = true;
                    else alarmModel.alarmEnabled = false;
                } else alarmModel.alarmEnabled = true;
                // The stored type is kept, so an edited bell stays in its category and Main
                // receives "examEdited" or "special_eventsEdited".
                alarmModel.alarmType = data[2];
                try {
                    selectedDate = simpleDateFormat.parse(alarmModel.alarmDate + "/" + alarmModel.alarmMonth + "/" + alarmModel.alarmYear);
                } catch (ParseException e) {
                }
                if (general.removeTime(new Date()).after(selectedDate)) {
                    Toast.makeText(CreateBellType.this, "Invalid Date: Date You Selected Already Passed", Toast.LENGTH_LONG).show();
                } else if (general.removeTime(new Date()).before(selectedDate)) {
                    alramDatabaseHelper = new AlramDatabaseHelper(this);
                    if (alramDatabaseHelper.updateAlarm(databaseId,alarmModel) == -1)
                        Toast.makeText(CreateBellType.this, "Bell Not Updated ", Toast.LENGTH_SHORT).show();
                    else {
                        now.set(alarmModel.alarmYear, alarmModel.alarmMonth - 1, alarmModel.alarmDate, alarmModel.alarmHour, alarmModel.alarmMinute, 0);
                        setAlarm(now.getTimeInMillis());
                        Toast.makeText(CreateBellType.this, "Bell Updated ", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(this, Main.class).putExtra("bellType", data[2] + "Edited"));
                        finish();
                    }
                } else {
                    if (general.getTimeFormat(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE)).before(general.getTimeFormat(alarmModel.alarmHour, alarmModel.alarmMinute))) {
                        alramDatabaseHelper = new AlramDatabaseHelper(this);
                        if (alramDatabaseHelper.updateAlarm(databaseId,alarmModel) == -1)
                            Toast.makeText(CreateBellType.this, "Bell Not Updated ", Toast.LENGTH_SHORT).show();
                        else {
                            now.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), alarmModel.alarmHour, alarmModel.alarmMinute, 0);
                            setAlarm(now.getTimeInMillis());
                            Toast.makeText(CreateBellType.this, "Bell Updated ", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(this, Main.class).putExtra("bellType", data[2] + "Edited"));
                            // On the same-day branch the category status is set after the update.
                            if (data[2].equals("exam")) sessionManager.setExamStatus("exam");
                            else sessionManager.setSpecialStatus("special");
                            finish();
                        }
                    }else Toast.makeText(CreateBellType.this, "Invalid Time: Time You Selected Already Passed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows the stored emergency name and time; emergency rows carry no date or days.
     */
    private void setEmergencyValues(String[] data){
        ((EditText) findViewById(R.id.emergencyBellName)).setText(data[1]);
        emergencyTimeTextview.setText(general.getTime(Integer.parseInt(data[3]),Integer.parseInt(data[4])));
        emergencyDateLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Seeds the emergency model from the stored row, so the tone check can use bellTone here;
     * saving updates the row with the given id.
     */
    private void editEmergencyValues(int databaseID,String[] data){
        alarmModel.alarmHour = Integer.parseInt(data[3]);
        alarmModel.alarmMinute = Integer.parseInt(data[4]);
        alarmModel.alarmTone = data[5];
        bellTone = data[5];
        findViewById(R.id.selectEmergencyBellTime).setOnClickListener(v -> time =getTime("emergencyBell"));
        findViewById(R.id.selectEmergencyBellTone).setOnClickListener(v -> selectRingTone());
        findViewById(R.id.saveEmergencyBell).setOnClickListener(v -> {
            bellNameText =((EditText) findViewById(R.id.emergencyBellName)).getText().toString();
            alarmModel.alarmName=((EditText) findViewById(R.id.emergencyBellName)).getText().toString();
            if (bellNameText.equals("")) {
                Toast.makeText(CreateBellType.this, "Please provide a bell name it should not be empty", Toast.LENGTH_SHORT).show();
            } else if (emergencyTimeTextview.getText().toString().equals("")) {
                Toast.makeText(CreateBellType.this, "Please Select Time", Toast.LENGTH_SHORT).show();
            } else if (bellTone.equals("")) {
                Toast.makeText(CreateBellType.this, "Please Select Bell Tone", Toast.LENGTH_SHORT).show();
            } else {
                alarmModel.alarmEnabled = true;
                alarmModel.alarmType = "emergency";
                Calendar selectedCalender=Calendar.getInstance();
                selectedCalender.set(Calendar.HOUR_OF_DAY,alarmModel.alarmHour);
                selectedCalender.set(Calendar.MINUTE,alarmModel.alarmMinute);
                // Same past-time rule as the create form: today at the chosen hour and minute must
                // not be earlier than the moment the screen opened.
                if(selectedCalender.getTimeInMillis()<now.getTimeInMillis())Toast.makeText(CreateBellType.this, "Invalid Time: Minutes you selected already passed", Toast.LENGTH_LONG).show();
                else {
                    alramDatabaseHelper =new AlramDatabaseHelper(this);
                    if (alramDatabaseHelper.updateAlarm(databaseID,alarmModel)==-1)Toast.makeText(CreateBellType.this, "Bell Not Updated ", Toast.LENGTH_SHORT).show();
                    else {
                        now.set(now.get(Calendar.YEAR),now.get(Calendar.MONTH),now.get(Calendar.DAY_OF_MONTH),alarmModel.alarmHour,alarmModel.alarmMinute,0);
                        // The edited bell gets its own exact alarm, and
                        // AlarmManagerHelper.setAlarms is also called after it.
                        setAlarm(now.getTimeInMillis());
                        AlarmManagerHelper.setAlarms(this);
                        Toast.makeText(CreateBellType.this, "Bell Updated ", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(this,Main.class).putExtra("bellType","emergencyEdited"));
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Shows a dialog listing built-in tones for the current category plus user-added tones. The
     * adapter reports the clicked row into position[0], which Done reads; a one-element array is
     * used because the lambda cannot assign a local int. With no click, position stays 0 and the
     * first listed tone is taken.
     */
    private void selectRingTone(){
        int position[]=new int[1];
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        View view=getLayoutInflater().inflate(R.layout.bellslayout,null);
        builder.setView(view);
        AlertDialog alertDialog=builder.create();
        alertDialog.show();
        recyclerView =view.findViewById(R.id.bellsList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        AssetManager assets = getResources().getAssets();
        try {
           // Maps the category to its asset folder; in edit mode type holds "general", the stored
           // name, which is why both spellings are tested.
           if (type.equals("gen")||type.equals("general")) bellPath= "belltones/generalbell";
           else if (type.equals("exam")) bellPath="belltones/exambell";
           else if (type.equals("emergency"))bellPath="belltones/emergencybell";
           else if (type.equals("special_events"))bellPath="belltones/specialeventbell";
            // allOuterBell is only replaced when the folder has files, so a name list from an
            // earlier opening of the dialog is kept otherwise.
            if (getOuterBells()!=null) allOuterBell=getOuterBells();
            bellarray=assets.list(bellPath);
            bellTonesList=new ArrayList<>();
            for (int i=0; i<bellarray.length;i++){
                bellTonesList.add(bellarray[i]);
            }
            if(allOuterBell!=null) {
                for (int i = 0; i < allOuterBell.length; i++) {
                    bellTonesList.add(allOuterBell[i]);
                }
            }
            // The adapter is only attached when there is at least one tone; exceptions from
            // listing assets or files are ignored, leaving the list empty.
            if (!bellTonesList.isEmpty()){
                BellSelectAdapter.PositionClicked positionClicked= selectedPosition -> {
                    position[0] =selectedPosition;
                };
                BellSelectAdapter bellSelectAdapter=new BellSelectAdapter(this,bellTonesList,positionClicked,bellPath);
                recyclerView.setAdapter(bellSelectAdapter);
            }
        } catch (Exception e) {
        }
        view.findViewById(R.id.selectBellLayoutClose).setOnClickListener(v ->{
            alertDialog.dismiss();
        });
        view.findViewById(R.id.selectBellLayoutDone).setOnClickListener(v ->{
            try {
                // A tone found among the built-in bells, with or without ".mp3", is stored by name
                // with ".mp3" appended. Anything else is treated as user-added and stored as a
                // file Uri inside sourceDir, so a built-in name wins over a user-added file of the
                // same name.
                if (general.checkBell(general.getInnerBells(bellPath),bellTonesList.get(position[0]))){
                   alarmModel.alarmTone = bellTonesList.get(position[0])+".mp3";
                    bellTone="bell assign";
                }else {
                    if (general.checkBell(general.getInnerBells(bellPath),bellTonesList.get(position[0]) + ".mp3")) {
                        alarmModel.alarmTone = bellTonesList.get(position[0])+".mp3";
                        bellTone="bell assign";
                    } else {
                        // The file Uri is sourceDir plus the listed name plus ".mp3", matching how
                        // getOuterBells strips the extension.
                        alarmModel.alarmOuterTone = Uri.parse(Uri.fromFile(sourceDir) + "/" + bellTonesList.get(position[0]) + ".mp3");
                        bellTone = "bell assign";
                    }
                }
            }catch (Exception e){ }
            alertDialog.dismiss();
        });
        view.findViewById(R.id.selectBellLayoutAdd).setOnClickListener(v -> {
            // Storage permission is asked first; when granted, onRequestPermissionsResult opens
            // the picker.
            if (!checkRequiredPermission())getRequiredPermission();
            else askFile();
        });
    }

    /**
     * Launches the file picker in single-choice mode showing only audio; its result comes back to
     * onActivityResult with request code 16.
     */
    private void askFile() {
        Toast.makeText(this, "Please wait while we redirect you...", Toast.LENGTH_LONG).show();
        Intent intent=new Intent(this, FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.CONFIGS,new Configurations.Builder()
                .setSingleChoiceMode(true)
                .setShowImages(false)
                .setShowVideos(false)
                .setShowAudios(true)
                .setShowFiles(false)
                .build()
        );
        startActivityForResult(intent,16);
    }

    /**
     * Appends the newly picked name to the open dialog's list and refreshes the adapter; it relies
     * on selectRingTone having created bellTonesList and the adapter first.
     */
    private void updateBellRecyclerView(){
        if (outerBell!=null) {
            bellTonesList.add(outerBell[0]);
            recyclerView.getAdapter().notifyItemInserted(bellTonesList.size()-1);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Copies the picked audio into the external-storage folder for bellPath, under the given name,
     * on a background thread via AsyncTask.execute, overwriting a file of the same name. The input
     * is read through the Uri's path as a plain file.
     */
    private void copyFile(Uri inputFile, String name){
        Toast.makeText(CreateBellType.this, "Please wait...", Toast.LENGTH_LONG).show();
        AsyncTask.execute(() -> {
            String inputPath = null;
            String outputPath = null;
            try {
                inputPath = inputFile.getPath();
                File sourceDir=new File(Environment.getExternalStorageDirectory(),bellPath);
                // Creates the category folder, and any missing parents, on first use, so the
                // output stream can be opened.
                if (!sourceDir.exists())sourceDir.mkdirs();
                outputPath =Environment.getExternalStorageDirectory().getPath()+ File.separatorChar+bellPath+File.separatorChar+name;
                try (BufferedInputStream br = new BufferedInputStream(new FileInputStream(inputPath));
                     BufferedOutputStream os=new BufferedOutputStream(new FileOutputStream(outputPath,false))) {
                    // Copies in 1 KB chunks until read returns -1; try-with-resources closes both
                    // streams even when a write fails.
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = br.read(buffer)) != -1) os.write(buffer, 0, length);
                }
            } catch (Exception e) {
                // the tone was listed when it was picked
                runOnUiThread(() -> {
                    // The entry is removed by name without ".mp3", the form in which it was added
                    // to the list.
                    bellTonesList.remove(name.replace(".mp3",""));
                    recyclerView.getAdapter().notifyDataSetChanged();
                    Toast.makeText(CreateBellType.this, "Bell Tone Not Added", Toast.LENGTH_SHORT).show();
                });
            }
        });
    }

    /**
     * Lists user-added tones: every regular file in the external-storage folder for bellPath, with
     * ".mp3" removed from its name. Returns null when the folder has no files or does not exist;
     * in that case listFiles returns null and the exception is caught. It also sets the sourceDir
     * field used to build tone Uris.
     */
    private String[] getOuterBells(){
        File dir=Environment.getExternalStorageDirectory();
        ArrayList<String>fileList =new ArrayList<>();
        try {
            sourceDir=new File(dir,bellPath);
            for(File f:sourceDir.listFiles()){
                if (f.isFile()){
                    fileList.add(f.getName().replace(".mp3",""));
                }
            }
            if (!fileList.isEmpty()) return fileList.toArray(new String[fileList.size()]);
        }catch (Exception e){
        }
        return null;
    }


    /**
     * Request code that ties the storage-permission prompt to its result callback.
     */
    private static final int STORAGE_PERMISSION_CODE=2021;

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked; copied tones are written under external storage.
     */
    private boolean checkRequiredPermission(){
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED;
    }

    private void getRequiredPermission(){
        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},STORAGE_PERMISSION_CODE);
    }

    /**
     * The first grant result belongs to the single permission requested; an empty array means the
     * request was cancelled and is treated as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode==STORAGE_PERMISSION_CODE){
            if (grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED)askFile();
            else Toast.makeText(this, "Storage permission required for run this app", Toast.LENGTH_SHORT).show();
        }
    }
}
