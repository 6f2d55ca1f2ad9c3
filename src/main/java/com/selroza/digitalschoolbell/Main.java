/*
 * Runs the app's main screen, but only after a license check. On Android O and later it first
 * shows a setup steps view, unless a saved permission count already reads 2 or 3. The setup steps
 * view asks the user to allow notifications, turn off battery optimization and, on five listed
 * brands, allow auto start. Each step done sets one bit, and the number of set bits is saved
 * through SessionManager. The continue button opens the tabbed main view only when that count
 * reaches the number of steps for the device's brand.
 */
package com.selroza.digitalschoolbell;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationManagerCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.List;
import java.util.function.IntConsumer;

public class Main extends AppCompatActivity{
    /*All the variable declarations goes here*/
    RelativeLayout stepsLayout, mainLayout;
    /**
     * Holds the permission count as a string, which is read at creation and written by each setup
     * step.
     */
    SessionManager sessionManager;
    /**
     * Set only by makeTabLayout, so it is null until the main view has been built.
     */
    ViewPager viewPager;
    General general;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        /*Initializations*/
        general = new General(this);
        sessionManager = new SessionManager(this);
        mainLayout = findViewById(R.id.mainLayout);
        stepsLayout = findViewById(R.id.stepsLayout);
        createToolbar();
        // When the license is invalid, neither layout is initialised and only the expiry alert is
        // shown.
        if (!general.checkValidty()) {
            general.showExpireAlert("License Expired", Messages.LICENSE_RENEW);
        } else {
            /*Permission Required*/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A null or empty count means no step was ever recorded, so the steps view is
                // shown, and parseInt is never given an empty string.
                if (sessionManager.getPermissionCount() != null && !sessionManager.getPermissionCount().equals("")) {
                    int perm = Integer.parseInt(sessionManager.getPermissionCount().trim());
                    // A saved "2" or "3" skips setup for any brand, while "0" or "1" shows the
                    // steps again.
                    if (perm == 2 || perm == 3) {
                        Log.e("permissionCount", "false");
                        mainLayoutInit();
                    } else {
                        Log.e("permissionCount", "true");
                        stepsLayoutInit();
                    }
                } else {
                    stepsLayoutInit();
                }
            } else {
                mainLayoutInit();
            }
        }
    }
    /*Method to change view according to permissions*/
    private void mainLayoutInit(){
        stepsLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        // makeTabLayout must run before bellCreatedIntent, because bellCreatedIntent selects a tab
        // on the viewPager that makeTabLayout assigns.
        makeTabLayout();
        bellCreatedIntent();
        /*Click Listener*/
        findViewById(R.id.createNewBell).setOnClickListener(v -> {
            // The license is checked again on each click, not only when the activity is created.
            if (general.checkValidty()) {
                startActivity(new Intent(this, CreateNewBell.class));
            } else {
                general.showExpireAlert("License Expired", Messages.LICENSE_RENEW);
            }
        });
    }
    private void stepsLayoutInit() {
        String deviceName = "";
        CardView notificationLayout, autoStartLayout, batteryLayout;
        Button proceedNotification, proceedAutoStart, proceedBattery, continueMain;
        ImageView notificationEnabled,  batteryEnabled, autoStartEnabled;
        // stores how many steps are done: one bit a step, in any order, those already allowed included
        int[] stepsDone = {0};
        // Each step's bit is ORed into stepsDone, and the number of set bits is saved. For
        // example, accept(1) then accept(4) gives 5, which has two set bits, so "2" is saved, and
        // a repeated accept(1) still saves "2". The counter is a one-element array because a
        // lambda can only capture effectively final locals.
        IntConsumer stepDone = step -> sessionManager.setPermissionCount(String.valueOf(Integer.bitCount(stepsDone[0] |= step)));
        try{
            // If reading the brand throws, deviceName stays "" and no brand check matches.
            deviceName= Build.BRAND;
        }catch (Exception e){}
        if(deviceName.equals("")){
        }
        Log.e("deviceName",deviceName);
        // A final copy of the brand, so the click listeners below can capture it.
        final String brand = deviceName;
        /*Initializations*/
        notificationLayout=findViewById(R.id.notificationLayout);
        batteryLayout=findViewById(R.id.batteryLayout);
        autoStartLayout=findViewById(R.id.autoStartLayout);
        proceedNotification=findViewById(R.id.proceedNotification);
        proceedBattery=findViewById(R.id.proceedBattery);
        proceedAutoStart=findViewById(R.id.proceedAutoStart);
        continueMain=findViewById(R.id.continueMain);
        notificationEnabled=findViewById(R.id.notificationEnabled);
        batteryEnabled =findViewById(R.id.batteryEnabled);
        autoStartEnabled=findViewById(R.id.autoStartEnabled);
        /*Notification*/
        if (NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled()) {
            notificationEnabled.setVisibility(View.VISIBLE);
            proceedNotification.setVisibility(View.GONE);
            stepDone.accept(1);
        } else {
            notificationEnabled.setVisibility(View.GONE);
            proceedNotification.setVisibility(View.VISIBLE);
            proceedNotification.setOnClickListener((v)->{
                // The step is recorded as soon as the app details screen is started. The code does
                // not read the notification state again afterwards.
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + getPackageName())));
                stepDone.accept(1);
                notificationEnabled.setVisibility(View.VISIBLE);
                proceedNotification.setVisibility(View.GONE);
            });
        }
        /*Battery Optimization*/
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // Battery uses bit 2, so it counts once however often the button is pressed.
        if (pm.isIgnoringBatteryOptimizations(getPackageName())) {
            batteryEnabled.setVisibility(View.VISIBLE);
            proceedBattery.setVisibility(View.GONE);
            stepDone.accept(2);
        } else {
            batteryEnabled.setVisibility(View.GONE);
            proceedBattery.setVisibility(View.VISIBLE);
            proceedBattery.setOnClickListener((v)->{
                // This button also opens the app details screen and records bit 2 when it does.
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + getPackageName())));
                stepDone.accept(2);
                batteryEnabled.setVisibility(View.VISIBLE);
                proceedBattery.setVisibility(View.GONE);
            });
        }
        /*Auto Start*/
        if(deviceName.equalsIgnoreCase("oppo") || deviceName.equalsIgnoreCase("xiaomi")
                || deviceName.equalsIgnoreCase("vivo")|| deviceName.equalsIgnoreCase("Honor")|| deviceName.equalsIgnoreCase("Letv")){

            autoStartLayout.setVisibility(View.VISIBLE);
            proceedAutoStart.setOnClickListener((v)->{
                try
                {
                    Intent intent = new Intent();
                    // Each brand that reaches this listener matches exactly one branch below, so
                    // the intent always gets a component.
                    String manufacturer = brand;
                    if ("xiaomi".equalsIgnoreCase(manufacturer))
                    {
                        intent.setComponent(new ComponentName("com.miui.securitycenter","com.miui.permcenter.autostart.AutoStartManagementActivity"));
                    }
                    else if ("oppo".equalsIgnoreCase(manufacturer))
                    {
                        intent.setComponent(new ComponentName("com.coloros.safecenter","com.coloros.safecenter.permission.startup.StartupAppListActivity"));
                    }
                    else if ("vivo".equalsIgnoreCase(manufacturer))
                    {
                        intent.setComponent(new ComponentName("com.vivo.permissionmanager","com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                    }
                    else if ("Letv".equalsIgnoreCase(manufacturer))
                    {
                        intent.setComponent(new ComponentName("com.letv.android.letvsafe","com.letv.android.letvsafe.AutobootManageActivity"));
                    }
                    else if ("Honor".equalsIgnoreCase(manufacturer))
                    {
                        intent.setComponent(new ComponentName("com.huawei.systemmanager","com.huawei.systemmanager.optimize.process.ProtectActivity"));
                    }

                    // Start the brand's settings screen only if the system can resolve that
                    // component. If it cannot, or anything throws, nothing is launched.
                    List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if  (list.size() > 0)
                    {
                        startActivity(intent);
                    }
                }
                catch (Exception e)
                {
                }
                // Bit 4 is set after the try block, so the step counts even when no screen was
                // opened.
                stepDone.accept(4);

            });

        }
        /*Click Listener*/
        continueMain.setOnClickListener((v)->{
            // The count needed depends on the brand: 3 for the five listed brands and 2 for the
            // others. For example, a brand not listed with notifications on but battery
            // optimization still active has "1" saved and gets the toast.
            String perm =sessionManager.getPermissionCount();
            if(brand.equalsIgnoreCase("oppo") || brand.equalsIgnoreCase("xiaomi") || brand.equalsIgnoreCase("vivo")|| brand.equalsIgnoreCase("Honor")|| brand.equalsIgnoreCase("Letv")){
                if("3".equals(perm)){
                    mainLayoutInit();
                }else{
                    Toast.makeText(this,"Please Provide All Permission",Toast.LENGTH_SHORT).show();
                }
            }else{
                if("2".equals(perm)){
                    mainLayoutInit();
                }else{
                    Toast.makeText(this,"Please Provide All Permission",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    private void getDevice(){
        String deviceName = "";
        try{
            deviceName=Build.BRAND;
        }catch (Exception e){}
        if(deviceName.equals("")){
        }
    }
    /*Method For Auto Start*/
    private void autoStart(){
        // The flag is set before the dialog is shown, so the prompt appears only while
        // checkAutoStart still returns false.
        if(!sessionManager.checkAutoStart()){
            sessionManager.setAutoStart();
            new AlertDialog.Builder(this).setTitle("Enable Auto Start/Disable Battery Optimization").setMessage(Messages.AUTO_START_ASK)
                    .setCancelable(false)
                    .setPositiveButton("Ok", (dialog, which) -> {
                        dialog.cancel();
                        try{
                            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + getPackageName())));
                        }catch (Exception e){}
                    }).show();
        }
    }
    /*Method For ToolBar Creation */
    public void createToolbar(){
        Toolbar toolbar=findViewById(R.id.toolBar);
        // After setSupportActionBar, getSupportActionBar returns this toolbar's action bar, so the
        // title can be set on it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Digital School Bell");
    }
    /*Method For Tab Layout Creation*/
    public void makeTabLayout(){
        TabLayout tabLayout = findViewById(R.id.mainTabLayout);
        viewPager=findViewById(R.id.mainLayoutPager);
        // The order of these calls fixes the tab indices 0 to 3 that bellCreatedIntent relies on.
        MainTabAdapter adapter=new MainTabAdapter(getSupportFragmentManager());
        adapter.addFragments(new GeneralView(),"General");
        adapter.addFragments(new ExamView(),"Exams");
        adapter.addFragments(new SpecialEventView(),"Special Events");
        adapter.addFragments(new Emergency(),"Emergency");
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }
    /*Back Button Click*/
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("Exit App")
                .setMessage(Messages.EXIT_MESSAGE)
                .setCancelable(false)
                .setPositiveButton("Ok", (dialog, which) -> {
                    dialog.cancel();
                    finish();
                })
                .setNegativeButton("No", (dialog, which) -> {
                    // "No" also finishes this activity, then starts Splash with CLEAR_TOP and an
                    // "exitApp" extra.
                    dialog.cancel();
                    finish();
                    Intent intent = new Intent(this, Splash.class);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("exitApp", "eA");
                    startActivity(intent);

                }).show();
    }
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only passes the result to the superclass. No request code is handled here.
        super.onActivityResult(requestCode,resultCode,data);
    }

    /*Method to select newly Created Bell Intent*/
    private void bellCreatedIntent(){
        // Maps the "bellType" extra to a tab, and each "Edited" variant selects the same tab as
        // its plain type. A missing or unknown value leaves the pager on its current tab.
        String bellType=getIntent().getStringExtra("bellType");
        if(bellType!=null){
            if(bellType.equals("general")){
                viewPager.setCurrentItem(0);
            }else if(bellType.equals("exam")){
                viewPager.setCurrentItem(1);
            }else if(bellType.equals("special_events")){
                viewPager.setCurrentItem(2);
            }else if(bellType.equals("emergency")){
                viewPager.setCurrentItem(3);
            }else if(bellType.equals("generalEdited")){
                viewPager.setCurrentItem(0);
            }else if(bellType.equals("examEdited")){
                viewPager.setCurrentItem(1);
            }else if(bellType.equals("special_eventsEdited")){
                viewPager.setCurrentItem(2);
            }else if(bellType.equals("emergencyEdited")){
                viewPager.setCurrentItem(3);
            }
        }
    }
}
