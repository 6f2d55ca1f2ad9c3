/*
 * Lists the alarms stored under the "general" type and hands edit and delete clicks on a row to
 * General. The first options-menu item works as a pause/resume switch: its icon follows
 * SessionManager's general status, and a toggle first asks General to pause or resume the listed
 * alarms, then updates that status only if the call returns true. After a toggle, the main
 * ViewPager jumps to page 2 and returns to page 0 after 350 ms. onResume refreshes the icon once
 * the menu exists.
 */
package com.selroza.digitalschoolbell;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class GeneralView extends Fragment {

 /**
  * Created in onCreateView; also passed to General when pausing or resuming bells.
  */
 AlramDatabaseHelper alramDatabaseHelper;
 /**
  * Holds the alarms loaded in onCreateView. It stays null when getAlarms returns null, and is then
  * passed to pauseBells/resumeBells as null.
  */
 List<AlarmModel> alarmModel;
 RecyclerView recyclerView;
 SessionManager sessionManager;
 General general;
 /**
  * Captured in onCreateOptionsMenu so onResume can update the bell icon; it is null before that
  * callback runs.
  */
 Menu menu;

 public GeneralView() {
   // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
   // called.
   setHasOptionsMenu(true);
 }

 @Override
 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
   View view = inflater.inflate(R.layout.general_view, container, false);
   alramDatabaseHelper = new AlramDatabaseHelper(getActivity());
   sessionManager = new SessionManager(getActivity());
   general = new General(getActivity());

   // When no alarms come back, the RecyclerView gets no adapter and stays empty.
   if (alramDatabaseHelper.getAlarms("general") != null) {
     alarmModel = alramDatabaseHelper.getAlarms("general");
     generalBell(view);
   }

   return view;
 }

 private void generalBell(View view) {
   recyclerView = view.findViewById(R.id.generalRecyclerView);
   recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
   BellAdapter.PositionClicked positionClicked = (position, click, alarmModel) -> {
     if (click.equals("edit")) {
       // Fixed slot layout read by General.editBell: 0 id, 1 name, 2 type, 3 hour, 4 minute, 5
       // tone, 6 daily, 7 to 13 Sunday to Saturday, 14 outer tone. Day slots are written only when
       // the flag is set, so unset days stay null rather than "false". For an alarm set only for
       // Monday, slot 8 is "true" and slots 6, 7 and 9 to 13 are null.
       String[] values = new String[15];
       values[0] = String.valueOf(alarmModel.get(position).id);
       values[1] = alarmModel.get(position).alarmName;
       values[2] = alarmModel.get(position).alarmType;
       values[3] = String.valueOf(alarmModel.get(position).alarmHour);
       values[4] = String.valueOf(alarmModel.get(position).alarmMinute);
       values[5] = alarmModel.get(position).alarmTone + "";
         values[14] = alarmModel.get(position).alarmOuterTone + "";
       if (alarmModel.get(position).alarmDaily) {
         values[6] = "true";
       }
       if (alarmModel.get(position).alarmSunday) {
         values[7] = "true";
       }
       if (alarmModel.get(position).alarmMonday) {
         values[8] = "true";
       }
       if (alarmModel.get(position).alarmTuesday) {
         values[9] = "true";
       }
       if (alarmModel.get(position).alarmWednesday) {
         values[10] = "true";
       }
       if (alarmModel.get(position).alarmThursday) {
         values[11] = "true";
       }
       if (alarmModel.get(position).alarmFriday) {
         values[12] = "true";
       }
       if (alarmModel.get(position).alarmSaturday) {
         values[13] = "true";
       }
       general.editBell(values, "edit", getActivity());
     } else if (click.equals("delete")) {
       general.deleteBell(alarmModel.get(position).id, this.alarmModel.get(position), getActivity());
     }
   };

   BellAdapter bellAdapter = new BellAdapter(getActivity(), alarmModel, positionClicked);
   recyclerView.setAdapter(bellAdapter);
 }

 @Override
 public void onResume() {
   // If the menu has not been created yet, getItem throws; the catch still calls super.onResume so
   // the lifecycle call is always made.
   try {
     if (sessionManager.checkGeneralStatus()) {
       menu.getItem(0).setIcon(R.drawable.bell_on);
     } else {
       menu.getItem(0).setIcon(R.drawable.bell_off);
     }
     super.onResume();
   } catch (Exception e) {
     super.onResume();
   }
 }

 @Override
 public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
   this.menu = menu;
   getActivity().getMenuInflater().inflate(R.menu.about_menu, menu);
   // Item 0 of about_menu is treated as the bell-control item whose icon shows the current state.
   if (sessionManager.checkGeneralStatus()) {
     menu.getItem(0).setIcon(R.drawable.bell_on);
   } else {
     menu.getItem(0).setIcon(R.drawable.bell_off);
   }
 }

 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
   if (item.getItemId() == R.id.aboutus) {
     startActivity(new Intent(getActivity(), AboutPlaneer.class));
   } else if (item.getItemId() == R.id.bellControl) {
     // A true status means the bells are running, so the toggle pauses them. The status is only
     // changed when General reports success, which keeps the icon and the stored state in step.
     if (sessionManager.checkGeneralStatus()) {
       if (general.pauseBells(alarmModel, alramDatabaseHelper, item)) {
         sessionManager.removeGeneralStatus();
       }
     } else {
       if (general.resumeBells(alarmModel, alramDatabaseHelper, item)) {
         sessionManager.setGeneralStatus("general");
       }
     }
     // Moving to page 2 and back to page 0 350 ms later makes the pager pass through another page
     // and return.
     ViewPager mainPager = getActivity().findViewById(R.id.mainLayoutPager);
     mainPager.setCurrentItem(2);
     new Handler().postDelayed(() -> mainPager.setCurrentItem(0), 350);
   } else if (item.getItemId() == R.id.bellPlan) {
     // The license screen fetches its packages online, so it is not opened without a connection.
     if (general.isNetworkAvaliable()) {
       startActivity(new Intent(getActivity(), GetBellLicense.class));
     } else {
       Toast.makeText(getActivity(), "Please Check for Internet Connection", Toast.LENGTH_SHORT).show();
     }
   } else if (item.getItemId() == R.id.faq) {
     startActivity(new Intent(getActivity(), FAQ.class));
   }
   // Returns true for every item, including ids not handled above.
   return true;
 }
}
