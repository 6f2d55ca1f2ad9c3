/*
 * Decides where the app goes at launch. On a first run it shows a permission prompt, captures a
 * device id and sends the user to RegisterSchool. On a registered device it checks with the server
 * before Login opens. onCreate branches on the registered flag in SessionManager, and
 * askPermission with onRequestPermissionsResult leads to proceedRegister, which stores the id and
 * the permission flag. For registered devices, haveAllPermission calls getSchoolStatus when
 * online; that method posts the school id and email and, on a parsed reply, stores the expiry date
 * and moves to Login. Paths that open another screen also finish this activity.
 */
package com.selroza.digitalschoolbell;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

// Splash Screen To Show Up to user while he has to wait Little

public class Splash extends AppCompatActivity {
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    private static final int PERMISSION_CODE = 2021; // Permission Access for The APP
    SessionManager sessionManager; // SessionManager: To Store The Session variables
    General general;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        // An intent with the "exitApp" extra closes the splash at once and skips every check
        // below.
        if (getIntent().hasExtra("exitApp"))
            finish();
        else {
            sessionManager = new SessionManager(this);
            general = new General(this);
            // Check Whether The User Has Registered or Not. If Not Registered then Proceed to IMEI and Permission
            if (!sessionManager.checkRegistered()) {
                // Below API 23, permissions are granted at install, so registration starts
                // directly; on newer versions the stored permission flag decides whether to ask
                // first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!sessionManager.checkPermission()) { // Checking Whether Permission Has given Atleast once
                        askPermission();
                    } else { // Permission Already Provided So Go To Register.
                        proceedRegister();
                    }
                } else {
                    proceedRegister();
                }
            }
            else { // Yes You Are Registered So Go To The Next Step To Login or See Bell
                haveAllPermission();
            }
        }
    }
    // Show when, User Has Registered And Granted Permission
    private void haveAllPermission()
    {
        // When checkExpDate holds, an offline device still reaches Login after 1.5 s; otherwise a
        // connection is required, and without one the splash closes 1.5 s after the toast.
        if (sessionManager.checkExpDate()) {
            if (general.isNetworkAvaliable())
            {
                getSchoolStatus();
            }
            else
            {
                new Handler().postDelayed(() -> {
                    startActivity(new Intent(Splash.this, Login.class));
                    finish();
                },1500);
            }
        } else {
            if (general.isNetworkAvaliable())
                getSchoolStatus();
            else
            {
                Toast.makeText(Splash.this, "Please Provide Internet Connection While We Verify You", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(() -> {
                    finish();
                },1500);
            }
        }
    }
    // Permission Asking View
    private void askPermission()
    {
        // The dialog cannot be cancelled by back or an outside tap, so the user must choose; "No"
        // closes the splash.
        new AlertDialog.Builder(this).setTitle("Permission Required").setMessage("To Run This App Properly We Need Some Information at Your End. Please Provide Needful Permissions").setCancelable(false).setPositiveButton("Yes",(dialogInterface, i) -> {
            // Results handled in onRequestPermissionsResult
            ActivityCompat.requestPermissions(Splash.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, PERMISSION_CODE);
        }).setNegativeButton("No",(dialogInterface, i) -> {
            dialogInterface.dismiss();
            finish();
        }).show();
    }
    // Store the device id and go to registration
    private void proceedRegister()
    {
        String deviceId;
        // Try the IMEI first, fall back to ANDROID_ID
        try {
            // getDeviceId can return null, or throw without READ_PHONE_STATE, and both cases fall
            // back to ANDROID_ID; if that lookup also throws, the empty id leads to the upgrade
            // toast instead of registration.
            deviceId = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
            if (deviceId == null) deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        catch (Exception ex)
        {
            try {
                deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            }catch (Exception exa) {
                deviceId = "";
            }
        }
        // Only a non-empty id is stored as the school id along with the permission flag; the
        // activity finishes in both branches.
        if (!deviceId.equals("")) {
            sessionManager.setSchoolID(deviceId);
            sessionManager.setPermission();
            startActivity(new Intent(Splash.this, RegisterSchool.class));
        }
        else
        {
            Toast.makeText(this, "Old Device! Please Upgrade Your Device to Run This App", Toast.LENGTH_SHORT).show();
        }
        finish();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Result Of Multiple Permission Requested By ActivityCompat Request.
        if (requestCode == PERMISSION_CODE){
            // Both permissions must be granted: index 0 is WRITE_EXTERNAL_STORAGE and index 1 is
            // READ_PHONE_STATE, in the order they were requested. A shorter result array, as when
            // the request is interrupted, counts as a refusal.
            if (grantResults.length > 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    proceedRegister(); // User Has Granted Required Permissions.
                } else {
                    Toast.makeText(this, "Please Provide All Required Permissions", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
            else
            {
                Toast.makeText(this, "Please Provide All Required Permissions", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    private void getSchoolStatus()
    {
        Map<String, String> map = new HashMap<>();
        map.put("school_id", sessionManager.getSchoolID());
        map.put("school_mail", sessionManager.getEmail());
        Network.sendRequest("https://school-api.example/app/status.php", map, this, (result, completed) -> {
            Log.d("serverResp",result+"");
            if (completed) {
                try {
                    // Storing Expiry Date To Sharedpreference..
                    result = result.replace("}{","},{");
                    JSONArray jsonArray = new JSONArray(result);
                    // An empty "Registered Date" in the first object means verification is
                    // pending: a message is shown and the splash stays open.
                    if (jsonArray.getJSONObject(0).getString("Registered Date").trim().equals("")) {
                        new General(this).showMessage("Verification Pending", "Sorry, Your Verification Process Is Still Pending. Kindly Wait for the Confirmation Mail Form Our End. For Any Clarification Kindly Contact 5550100000", false);
                    }
                    else {
                        String expDate = jsonArray.getJSONObject(0).getString("Expiry Date");
                        // If the first object has no expiry date, the second one is tried; the
                        // stored date is replaced only when a non-empty value is found, and Login
                        // opens either way.
                        if (expDate.trim().equals("") && jsonArray.length() > 1)
                            expDate = jsonArray.getJSONObject(1).getString("Expiry Date");
                        if (!expDate.trim().equals("")) {
                            sessionManager.setExpDate(expDate);
                        }
                        startActivity(new Intent(Splash.this, Login.class));
                        finish();
                    }
                }
                catch (Exception ex)
                {
                    // A parse failure is only logged, and the splash stays open.
                    Log.d("serverResponse",ex+"");
                }
            } else {
                // When the callback reports the request as not completed, the user is told to
                // retry later and the splash closes.
                Toast.makeText(Splash.this, "Something Went Wrong! Try after Sometime", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private void proceedRegisterP(){
        startActivity(new Intent(Splash.this, RegisterSchool.class));
        finish();
    }
}
