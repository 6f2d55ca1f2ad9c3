package com.selroza.digitalschoolbell;

import android.net.Uri;

// One bell as it is stored in AlramDatabaseHelper
public class AlarmModel {
    public int id;
    public String alarmName, alarmType, alarmTone;
    public int alarmHour, alarmMinute, alarmDate, alarmMonth, alarmYear;
    public Uri alarmOuterTone;
    public boolean alarmEnabled, alarmDaily, alarmSunday, alarmMonday, alarmTuesday, alarmWednesday, alarmThursday, alarmFriday, alarmSaturday;
    // repeating days are indexed from 0 (Sunday) to 6 (Saturday)
    private final boolean[] repeatingDays = new boolean[7];

    public void setRepeatingDay(int day, boolean value) {
        repeatingDays[day] = value;
    }

    public boolean getRepeatingDay(int day) {
        return repeatingDays[day];
    }
}
