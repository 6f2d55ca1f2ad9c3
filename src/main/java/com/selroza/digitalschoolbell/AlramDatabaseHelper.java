/*
 * Stores school bell alarms in one SQLite table and converts between its rows and AlarmModel
 * objects. The writers setAlarms and updateAlarm share populateValues, so every row they save
 * carries all columns, with booleans held as 0/1 integers and missing tones as empty strings. Rows
 * come back through populateModel, which copies a different set of columns for each bell type, or
 * through populateAllModel, which copies all of them and also fills the model's repeating-day
 * slots. Each method opens the database through the helper itself, so callers only need a Context.
 * The schema is created on first open and dropped on an upgrade.
 */
package com.selroza.digitalschoolbell;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class AlramDatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "belldatabase.db";
    public static final String TABLE_NAME = "alarmClock";
    /**
     * Autoincrement key; deleteAlarm, updateAlarm and changeAlarmState match on it, and
     * getActiveAlarms returns it.
     */
    private static final String _ID = "id";
    public static final String COLUMN_NAME_ALARM_NAME = "name";
    public static final String COLUMN_NAME_ALARM_TYPE = "type";
    /**
     * Date, month and year are three separate integers; getActiveAlarms matches on the date column
     * alone.
     */
    public static final String COLUMN_NAME_ALARM_DATE = "date";
    public static final String COLUMN_NAME_ALARM_MONTH = "month";
    public static final String COLUMN_NAME_ALARM_YEAR = "year";
    /**
     * Tone is plain text and is read back unchanged, so a model saved with no tone comes back with
     * an empty string rather than null.
     */
    public static final String COLUMN_NAME_ALARM_OUTER_TONE = "toneOuter";
    public static final String COLUMN_NAME_ALARM_TONE = "tone";
    public static final String COLUMN_NAME_ALARM_TIME_HOUR = "hour";
    public static final String COLUMN_NAME_ALARM_TIME_MINUTE = "minute";
    /**
     * Declared BOOLEAN, but SQLite keeps these as integers: ContentValues binds true/false as 1/0,
     * and the readers test getInt(...) != 0.
     */
    public static final String COLUMN_NAME_ALARM_ENABLED = "enabled";
    public static final String COLUMN_DAILY = "daily";
    public static final String COLUMN_SUNDAY = "sunday";
    public static final String COLUMN_MONDAY = "monday";
    public static final String COLUMN_TUESDAY = "tuesday";
    public static final String COLUMN_WEDNESDAY = "wednesday";
    public static final String COLUMN_THURSDAY = "thursday";
    public static final String COLUMN_FRIDAY = "friday";
    public static final String COLUMN_SATURDAY = "saturday";

    //creating table
    private static final String CREATE_ALARM = "CREATE TABLE " + TABLE_NAME +
            " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            COLUMN_NAME_ALARM_NAME + " TEXT," +
            COLUMN_NAME_ALARM_TYPE + " TEXT," +
            COLUMN_NAME_ALARM_DATE + " INTEGER," +
            COLUMN_NAME_ALARM_MONTH + " INTEGER," +
            COLUMN_NAME_ALARM_YEAR + " INTEGER," +
            COLUMN_NAME_ALARM_TIME_HOUR + " INTEGER," +
            COLUMN_NAME_ALARM_TIME_MINUTE + " INTEGER," +
            COLUMN_NAME_ALARM_TONE + " TEXT," +
            COLUMN_NAME_ALARM_OUTER_TONE + " TEXT," +
            COLUMN_NAME_ALARM_ENABLED + " BOOLEAN," +
            COLUMN_DAILY + " BOOLEAN," +
            COLUMN_SUNDAY + " BOOLEAN," +
            COLUMN_MONDAY + " BOOLEAN," +
            COLUMN_TUESDAY + " BOOLEAN," +
            COLUMN_WEDNESDAY + " BOOLEAN," +
            COLUMN_THURSDAY + " BOOLEAN," +
            COLUMN_FRIDAY + " BOOLEAN," +
            COLUMN_SATURDAY + " BOOLEAN" +
            " )";

    /**
     * IF EXISTS lets the drop succeed even when the table was never created.
     */
    private static final String SQL_DELETE_ALARM =
            "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Schema version 1; raising it makes the platform call onUpgrade on existing installs, which
     * throws away every stored alarm.
     */
    public AlramDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet, on the first getReadableDatabase or
        // getWritableDatabase call made by a method below.
        db.execSQL(CREATE_ALARM);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop must come first because CREATE_ALARM has no IF NOT EXISTS and would fail on the
        // old table; no rows are carried across.
        db.execSQL(SQL_DELETE_ALARM);
        onCreate(db);
    }

    // Get stored alarms of the given type, or null if there are none
    public List<AlarmModel> getAlarms(String type){
        List<AlarmModel> alarmModels = new ArrayList<>();

        // The type is a bound argument, so it matches the stored text literally; rows of a type
        // outside the four names populateModel handles come back as models with no fields read.
        String getQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " +  COLUMN_NAME_ALARM_TYPE + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(getQuery,new String[]{type});

        // The cursor starts before the first row, so the loop visits each match once and does
        // nothing on an empty result.
        while(cursor.moveToNext()){
            alarmModels.add(populateModel(cursor,type));
        }
        cursor.close();

        // Callers must check for null before iterating or handing the list to BellAdapter, whose
        // getItemCount calls size on it.
        if(!alarmModels.isEmpty()){
            return alarmModels;
        }
        return null;
    }

    // creating model from cursor
    private AlarmModel populateModel(Cursor cursor,String type){
        AlarmModel alarmModel = new AlarmModel();
        // The argument, not the row's own type column, picks the branch; getAlarms filters on that
        // same value, so they agree. Only the general branch reads the daily and weekday flags.
        if(type.equals("general")) {
            alarmModel.id = cursor.getInt(cursor.getColumnIndex(_ID));
            alarmModel.alarmName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALARM_NAME));
            alarmModel.alarmType = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALARM_TYPE));
            alarmModel.alarmHour = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ALARM_TIME_HOUR));
            alarmModel.alarmMinute = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ALARM_TIME_MINUTE));
            alarmModel.alarmDate = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ALARM_DATE));
            alarmModel.alarmMonth = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ALARM_MONTH));
            alarmModel.alarmYear = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ALARM_YEAR));
            // An empty stored string maps to a null Uri; anything else is parsed back from the
            // text populateValues wrote with toString.
            alarmModel.alarmOuterTone = (!cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALARM_OUTER_TONE)).equals(""))
                    ? Uri.parse(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALARM_OUTER_TONE))) : null ;
            alarmModel.alarmTone = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALARM_TONE));
            alarmModel.alarmEnabled = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ALARM_ENABLED)) != 0;
            alarmModel.alarmDaily = cursor.getInt(cursor.getColumnIndex(COLUMN_DAILY)) != 0;
            alarmModel.alarmSunday = cursor.getInt(cursor.getColumnIndex(COLUMN_SUNDAY)) != 0;
            alarmModel.alarmMonday = cursor.getInt(cursor.getColumnIndex(COLUMN_MONDAY)) != 0;
            alarmModel.alarmTuesday = cursor.getInt(cursor.getColumnIndex(COLUMN_TUESDAY)) != 0;
            alarmModel.alarmWednesday = cursor.getInt(cursor.getColumnIndex(COLUMN_WEDNESDAY)) != 0;
            alarmModel.alarmThursday = cursor.getInt(cursor.getColumnIndex(COLUMN_THURSDAY)) != 0;
            alarmModel.alarmFriday = cursor.getInt(cursor.getColumnIndex(COLUMN_FRIDAY)) != 0;
            alarmModel.alarmSaturday = cursor.getInt(cursor.getColumnIndex(COLUMN_SATURDAY)) != 0;
        }
        else if(type.equals("exam")) {
            // Exam rows take the date, month and year but no daily or weekday flags.
            alarmModel.id = cursor.getInt(cursor.getColumnIndex(_ID));
            alarmModel.alarmName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALARM_NAME));
            alarmModel.alarmType = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALARM_TYPE));
            alarmModel.alarmHour = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ALARM_TIME_HOUR));
            alarmModel.alarmMinute = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ALARM_TIME_MINUTE));
            alarmModel.alarmDate = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ALARM_DATE));
            alarmModel.alarmMonth = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ALARM_MONTH));
            alarmModel.alarmYear = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ALARM_YEAR));
            alarmModel.alarmTone = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALARM_TONE));
            alarmModel.alarmOuterTone = (!cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALARM_OUTER_TONE)).equals(""))
                    ? Uri.parse(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALARM_OUTER_TONE))) : null ;
            alarmModel.alarmEnabled = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ALARM_ENABLED)) != 0;
        }
        else if(type.equals("special_events")){
            // Special-event rows take the same columns as exam rows.
            alarmModel.id = cursor.getInt(cursor.getColumnIndex(_ID));
            alarmModel.alarmName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALARM_NAME));
            alarmModel.alarmType = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALARM_TYPE));
            alarmModel.alarmHour = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ALARM_TIME_HOUR));
            alarmModel.alarmMinute = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ALARM_TIME_MINUTE));
            alarmModel.alarmDate = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ALARM_DATE));
            alarmModel.alarmMonth = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ALARM_MONTH));
            alarmModel.alarmYear = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ALARM_YEAR));
            alarmModel.alarmTone = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALARM_TONE));
            alarmModel.alarmOuterTone = (!cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALARM_OUTER_TONE)).equals(""))
                    ? Uri.parse(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALARM_OUTER_TONE))) : null ;
            alarmModel.alarmEnabled = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ALARM_ENABLED)) != 0;

        }
        else if(type.equals("emergency")){
            // Emergency rows skip date, month and year as well as the day flags, keeping only id,
            // name, type, time, tones and state.
            alarmModel.id = cursor.getInt(cursor.getColumnIndex(_ID));
            alarmModel.alarmName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALARM_NAME));
            alarmModel.alarmType = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALARM_TYPE));
            alarmModel.alarmHour = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ALARM_TIME_HOUR));
            alarmModel.alarmMinute = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ALARM_TIME_MINUTE));
            alarmModel.alarmTone = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALARM_TONE));
            alarmModel.alarmOuterTone = (!cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALARM_OUTER_TONE)).equals(""))
                    ? Uri.parse(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALARM_OUTER_TONE))) : null ;
            alarmModel.alarmEnabled = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ALARM_ENABLED)) != 0;

        }
        // With no branch taken, the model is returned without any field read from the row.
        return alarmModel;
    }

    // creating and inserting values to database
    public long setAlarms(AlarmModel alarmModel){
        ContentValues values = populateValues(alarmModel);

        SQLiteDatabase db =  this.getWritableDatabase();
        // insert returns the new row id from the autoincrement key, or -1 if SQLite rejects the
        // row.
        return db.insert(TABLE_NAME,null, values);
    }

    //set values
    private ContentValues populateValues(AlarmModel alarmModel){
        // No id is put, so insert lets the key autoincrement and update leaves the row's key as it
        // was.
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ALARM_NAME,alarmModel.alarmName);
        values.put(COLUMN_NAME_ALARM_TYPE,alarmModel.alarmType);
        values.put(COLUMN_NAME_ALARM_TIME_HOUR,alarmModel.alarmHour);
        values.put(COLUMN_NAME_ALARM_TIME_MINUTE,alarmModel.alarmMinute);
        values.put(COLUMN_NAME_ALARM_DATE,alarmModel.alarmDate);
        values.put(COLUMN_NAME_ALARM_MONTH,alarmModel.alarmMonth);
        values.put(COLUMN_NAME_ALARM_YEAR,alarmModel.alarmYear);
        values.put(COLUMN_NAME_ALARM_TONE,alarmModel.alarmTone != null?alarmModel.alarmTone.toString():"");
        // A null outer tone is stored as an empty string, the marker that the readers turn back
        // into a null Uri.
        values.put(COLUMN_NAME_ALARM_OUTER_TONE,alarmModel.alarmOuterTone != null?alarmModel.alarmOuterTone.toString():"");
        // Every boolean column is written on each insert and update, even for types whose readers
        // ignore them.
        values.put(COLUMN_NAME_ALARM_ENABLED,alarmModel.alarmEnabled);
        values.put(COLUMN_DAILY,alarmModel.alarmDaily);
        values.put(COLUMN_SUNDAY,alarmModel.alarmSunday);
        values.put(COLUMN_MONDAY,alarmModel.alarmMonday);
        values.put(COLUMN_TUESDAY,alarmModel.alarmTuesday);
        values.put(COLUMN_WEDNESDAY,alarmModel.alarmWednesday);
        values.put(COLUMN_THURSDAY,alarmModel.alarmThursday);
        values.put(COLUMN_FRIDAY,alarmModel.alarmFriday);
        values.put(COLUMN_SATURDAY,alarmModel.alarmSaturday);

        return values;

    }

    // to delete alarm
    public int deleteAlarm(int id){
        SQLiteDatabase db = this.getWritableDatabase();
        String clause;
        String[] args;
        // Matching on the key removes at most one row; the result is the count removed, 0 for an
        // unknown id.
        clause = _ID + " = ?";
        args = new String[]{String.valueOf(id)};
        return db.delete(TABLE_NAME,clause,args);

    }

    // to edit alarm
    public int updateAlarm(int id,AlarmModel alarmModel){
        // Every column except the key is replaced from the model, so fields the model does not
        // hold overwrite what was stored; the row is chosen by the id argument, not by the model's
        // own id.
        ContentValues values = populateValues(alarmModel);
        SQLiteDatabase db = this.getWritableDatabase();
        String clause;
        String[] args;
        clause = _ID + " = ?";
        args = new String[]{String.valueOf(id)};
        return db.update(TABLE_NAME,values,clause,args);

    }




    /**
     * Changes only the enabled column, leaving time, days and tones as stored; BellAdapter calls
     * this when a row's switch moves.
     */
    public int changeAlarmState(int id, Boolean enable){

        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ALARM_ENABLED,enable);


        SQLiteDatabase db = this.getWritableDatabase();
        String where;
        String[] args;
        where = _ID + " = ?";
        args = new String[]{String.valueOf(id)};
        return db.update(TABLE_NAME,values,where,args);

    }

    public List<AlarmModel> getAllAlarms(){
        List<AlarmModel> alarmModels = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        // No filter, so rows of every type come back, each read with the full column set.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME,null);

        while(cursor.moveToNext()){
            alarmModels.add(populateAllModel(cursor));
        }
        cursor.close();

        // As in getAlarms, no rows gives null rather than an empty list.
        if(!alarmModels.isEmpty()){
            return alarmModels;
        }
        return null;
    }

    /**
     * Reads every column whatever the type, then mirrors the weekday flags into the model's
     * repeating-day slots.
     */
    private AlarmModel populateAllModel(Cursor cursor) {
        AlarmModel alarmModel = new AlarmModel();

        alarmModel.id = cursor.getInt(cursor.getColumnIndex(_ID));
        alarmModel.alarmName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALARM_NAME));
        alarmModel.alarmType = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALARM_TYPE));
        alarmModel.alarmHour = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ALARM_TIME_HOUR));
        alarmModel.alarmMinute = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ALARM_TIME_MINUTE));
        alarmModel.alarmDate = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ALARM_DATE));
        alarmModel.alarmMonth = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ALARM_MONTH));
        alarmModel.alarmYear = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ALARM_YEAR));
        alarmModel.alarmTone = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALARM_TONE));
        alarmModel.alarmOuterTone = (!cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALARM_OUTER_TONE)).equals(""))
                ? Uri.parse(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALARM_OUTER_TONE))) : null ;
        alarmModel.alarmEnabled = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ALARM_ENABLED)) != 0;
        alarmModel.alarmDaily = cursor.getInt(cursor.getColumnIndex(COLUMN_DAILY)) != 0;
        alarmModel.alarmSunday = cursor.getInt(cursor.getColumnIndex(COLUMN_SUNDAY)) != 0;
        alarmModel.alarmMonday = cursor.getInt(cursor.getColumnIndex(COLUMN_MONDAY)) != 0;
        alarmModel.alarmTuesday = cursor.getInt(cursor.getColumnIndex(COLUMN_TUESDAY)) != 0;
        alarmModel.alarmWednesday = cursor.getInt(cursor.getColumnIndex(COLUMN_WEDNESDAY)) != 0;
        alarmModel.alarmThursday = cursor.getInt(cursor.getColumnIndex(COLUMN_THURSDAY)) != 0;
        alarmModel.alarmFriday = cursor.getInt(cursor.getColumnIndex(COLUMN_FRIDAY)) != 0;
        alarmModel.alarmSaturday = cursor.getInt(cursor.getColumnIndex(COLUMN_SATURDAY)) != 0;
        // repeating days are indexed from 0 (Sunday) to 6 (Saturday)
        if(alarmModel.alarmSunday){
            alarmModel.setRepeatingDay(0, true);
        }
        if(alarmModel.alarmMonday){
            alarmModel.setRepeatingDay(1,true);
        }
        if(alarmModel.alarmTuesday){
            alarmModel.setRepeatingDay(2, true);
        }
        if(alarmModel.alarmWednesday){
            alarmModel.setRepeatingDay(3,true);
        }
        if(alarmModel.alarmThursday){
            alarmModel.setRepeatingDay(4,true);
        }
        if(alarmModel.alarmFriday){
            alarmModel.setRepeatingDay(5,true);
        }
        if(alarmModel.alarmSaturday){
            alarmModel.setRepeatingDay(6,true);
        }
        return alarmModel;
    }

    /**
     * Matches the date column alone, so a date of 5 picks every row stored with date 5, whatever
     * its month or year.
     */
    public List<Integer> getActiveAlarms(int date){
        List<Integer> ids = new ArrayList<>();

        String getQuery  = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_NAME_ALARM_DATE + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(getQuery,new String[]{String.valueOf(date)});

        while(cursor.moveToNext()){
            ids.add(populatId(cursor));
        }
        cursor.close();
        // Unlike getAlarms and getAllAlarms, no match gives an empty list, not null.
        return ids;
    }

    private int populatId(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(_ID));
    }
}
