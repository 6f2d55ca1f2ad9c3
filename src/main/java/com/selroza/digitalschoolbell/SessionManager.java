/*
 * Keeps the app's settings and account data in one private SharedPreferences file named "pref",
 * using a single editor created in the constructor. String getters return "" when a key is absent,
 * and setters commit at once, so a value is on disk before the call returns. Flag setters store
 * fixed marker strings, and their check methods test only whether the key is present, never its
 * value; the remove methods clear flags. Some keys are shared: allBellStatus and generalBellStatus
 * hold the same string "bellStatus".
 */
package com.selroza.digitalschoolbell;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {
    public static final String autoStart="as";
    public static final String newName="newName";
    public static final String newPassword="newPass";
    public static final String allBellStatus="bellStatus";
    public static final String specialBellStatus="specialBellStatus";
    public static final String emergrncyStatus="emergrncyStatus";
    public static final String examStatus="examStatus";
    public static final String generalBellStatus="bellStatus";
    /**
     * Used as a preference key, so the permission count is stored under the key "0".
     */
    public static final String extraPermissionCount="0";
    public static final String havePermission="hv";
    public static final String ef = "ef";
    public static final String gf = "gf";
    public static final String sf = "sf";
    /**
     * pref and editor are shared by every method, so all writes go through one editor for this
     * file.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    private static final String prefName = "pref";
    public static final String deviceName = "dn";
    public static final String schoolName = "sn";
    public static final String phoneNumber = "pn";
    public static final String email = "em";
    public static final String schoolID = "key";
    public static final String isRegistered = "ir";
    public static final String schoolUserName = "user";
    public static final String schoolUserPassword = "pass";
    public static final String expDate = "date";
    public static final String rememberPassword = "rem";

    /**
     * Opens or creates the "pref" file in private mode and prepares the editor that every setter
     * reuses.
     */
    public SessionManager(Context context) {
        pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        editor = pref.edit();
    }
    /**
     * Returns "" when no count has been stored, not a number.
     */
    public String getPermissionCount() {
        return pref.getString(extraPermissionCount, "");
    }

    public void setPermissionCount(String c) {
        editor.putString(extraPermissionCount, c).commit();
    }

    public String getDeviceName() {
        return pref.getString(deviceName, "");
    }

    public void setDeviceName(String c) {
        editor.putString(deviceName, c).commit();
    }
    /**
     * True once any device name has been saved, even an empty one.
     */
    public boolean haveDeviceName() {
        if (pref.contains(deviceName)){
            return true;
        }else {
            return false;
        }
    }
    public String getSchoolName() {
        return pref.getString(schoolName, "");
    }

    public void setSchoolName(String c) {
        editor.putString(schoolName, c).commit();
    }

    public String getPhoneNumber() {
        return pref.getString(phoneNumber, "");
    }

    public void setPhoneNumber(String c) {
        editor.putString(phoneNumber, c).commit();
    }

    public String getEmail() {
        return pref.getString(email, "");
    }

    public void setEmail(String c) {
        editor.putString(email, c).commit();
    }

    public String getSchoolID() {
        return pref.getString(schoolID, "");
    }

    /**
     * Stores the ID and commits synchronously, so checkSchoolId sees it straight away.
     */
    public void setSchoolID(String c) {
        editor.putString(schoolID, c);
        editor.commit();
    }
   /**
    * Tests presence only, so a stored empty ID still returns true.
    */
   public boolean checkSchoolId(){
        if (pref.contains(schoolID)){
            return true;
        }else {
            return  false;
        }
   }

    /**
     * Saves a fixed marker; only its presence is read, by checkPermission.
     */
    public void setPermission() {
        editor.putString(havePermission, "yesithave").commit();
    }

    public boolean checkPermission() {
        if (pref.contains(havePermission)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The marker value is never read; checkRegistered tests only whether the key exists.
     */
    public void setIsRegistered() {
        editor.putString(isRegistered, "yesReg").commit();
    }
    public boolean checkRegistered() {
        if (pref.contains(isRegistered)) {
            return true;
        } else {
            return false;
        }
    }
    public String getSchoolUserName() {
        return pref.getString(schoolUserName, "");
    }

    public void setSchoolUserName(String c) {
        editor.putString(schoolUserName, c);
        editor.commit();
    }
    public String getSchoolPassword() {
        return pref.getString(schoolUserPassword, "");
    }

    public void setSchoolPassword(String c) {
        editor.putString(schoolUserPassword, c);
        editor.commit();
    }

    public String getExpDate() {
        return pref.getString(expDate, "");
    }

    public void setExpDate(String c) {
        editor.putString(expDate, c).commit();
    }

   /**
    * True whenever an expiry date was stored, even an empty one as saved after the check-status
    * reply.
    */
   public boolean checkExpDate(){
        if (pref.contains(expDate)){
            return true;
        }else {
            return false;
        }
   }
    /**
     * The "true" text itself is never read; checkRememberPassword tests presence and
     * removeRememberPassword clears it.
     */
    public void setRememberPassword() {
        editor.putString(rememberPassword, "true");
        editor.commit();
    }

   public boolean checkRememberPassword(){
        if (pref.contains(rememberPassword)){
            return true;
        }else {
            return false;
        }
   }
    public void removeRememberPassword() {
        editor.remove(rememberPassword);
        editor.commit();
    }
    public String getNewName() {
        return pref.getString(newName, "");
    }

    public void setNewName(String c) {
        editor.putString(newName, c);
        editor.commit();
    }
    public String getNewPassword() {
        return pref.getString(newPassword, "");
    }
    public void setNewPassword(String c) {
        editor.putString(newPassword, c);
        editor.commit();
    }
    /**
     * The status value is stored but only its presence is tested, by checkSpecialStatus.
     */
    public void setSpecialStatus(String c) {
        editor.putString(specialBellStatus, c);
        editor.commit();
    }
    public boolean checkSpecialStatus(){
        if (pref.contains(specialBellStatus)){
            return true;
        }else {
            return false;
        }
    }
    /**
     * Removing the key is what makes checkSpecialStatus return false again.
     */
    public void removeSpecialStatus() {
        editor.remove(specialBellStatus);
        editor.commit();
    }
    public String getEmergrncyStatus() {
        return pref.getString(emergrncyStatus, "");
    }
    public void setEmergrncyStatus(String c) {
        editor.putString(emergrncyStatus, c);
        editor.commit();
    }
   public void setExamStatus(String c) {
        editor.putString(examStatus, c);
        editor.commit();
    }
   public boolean checkExamStatus(){
        if (pref.contains(examStatus)){
            return true;
        }else {
            return false;
        }
   }
    public void removeExamStatus() {
        editor.remove(examStatus);
        editor.commit();
    }
    /**
     * Writes under "bellStatus", the same key as allBellStatus, so it overwrites any value stored
     * under that name.
     */
    public void setGeneralStatus(String c) {
        editor.putString(generalBellStatus, c);
        editor.commit();
    }
    public boolean checkGeneralStatus(){
        if (pref.contains(generalBellStatus)){
            return true;
        }else {
            return false;
        }
    }
    /**
     * Clears the shared "bellStatus" key, so checkGeneralStatus returns false afterwards.
     */
    public void removeGeneralStatus() {
        editor.remove(generalBellStatus);
        editor.commit();
    }
    /**
     * gf, ef and sf are one-way flags: each setter stores a fixed marker and no method here
     * removes them.
     */
    public void setGF() {
        editor.putString(gf, "g1f").commit();
    }

    public boolean checkGF() {
        if (pref.contains(gf)) {
            return true;
        } else {
            return false;
        }
    }
    public void setEF() {
        editor.putString(ef, "e1f").commit();
    }

    public boolean checkEF() {
        if (pref.contains(ef)) {
            return true;
        } else {
            return false;
        }
    }
    public void setSF() {
        editor.putString(sf, "s1f").commit();
    }

    public boolean checkSF() {
        if (pref.contains(sf)) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Like the flags above, once set it stays set because nothing here removes the key.
     */
    public void setAutoStart() {
        editor.putString(autoStart, "a1f").commit();
    }

    public boolean checkAutoStart() {
        if (pref.contains(autoStart)) {
            return true;
        } else {
            return false;
        }
    }
}
