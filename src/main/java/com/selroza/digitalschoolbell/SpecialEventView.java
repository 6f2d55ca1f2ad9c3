/*
 * Lists the stored alarms of type "special_events" and handles the options menu for them.
 * onCreateView loads the alarms through AlramDatabaseHelper. When a list comes back, specialBell
 * binds it to a BellAdapter whose callback passes edit and delete clicks to General. The bell
 * toggle item reads and updates the special-bell flag in SessionManager and pauses or resumes the
 * loaded alarms. Its icon is refreshed when the menu is built and again on each resume. After a
 * toggle, the main ViewPager moves to page 0 and then back to page 2, so this page is built again.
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class SpecialEventView extends Fragment {
    SessionManager sessionManager;
    AlramDatabaseHelper alramDatabaseHelper;
    RecyclerView recyclerView;
    General general;
    List<AlarmModel> alarmModel;
    Menu menu;

    /**
     * Calling setHasOptionsMenu in the constructor makes the host call onCreateOptionsMenu and
     * onOptionsItemSelected for this fragment.
     */
    public SpecialEventView() {
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewSpecial = inflater.inflate(R.layout.special_event_view, container, false);
        sessionManager = new SessionManager(getActivity());
        general = new General(getActivity());
        alramDatabaseHelper = new AlramDatabaseHelper(getActivity());
        // The list and adapter are set up only when the helper returns a non-null list; otherwise
        // the inflated layout is returned with no adapter attached.
        if (alramDatabaseHelper.getAlarms("special_events") != null)
        {
            alarmModel = alramDatabaseHelper.getAlarms("special_events");
            specialBell (viewSpecial);
        }
        return viewSpecial;
    }
    private void specialBell(View view)
    {
        recyclerView = view.findViewById(R.id.specialRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        BellAdapter.PositionClicked positionClicked = (position, click, alarmModels) -> {
            if (click.equals("edit"))
            {
                // Builds the ten-slot string array that General.editBell takes: 0 id, 1 name, 2
                // type, 3 hour, 4 minute, 5 tone, 6 date, 7 month, 8 year, 9 outer tone; the
                // numeric slots left as "" here are filled just below.
                String[] params = {"", alarmModels.get(position).alarmName, alarmModels.get(position).alarmType, "", "", alarmModels.get(position).alarmTone+"", "", "", "", alarmModels.get(position).alarmOuterTone+""};
                params[0] = String.valueOf(alarmModels.get(position).id);
                params[3] = String.valueOf(alarmModels.get(position).alarmHour);
                params[4] = String.valueOf(alarmModels.get(position).alarmMinute);
                params[6] = String.valueOf(alarmModels.get(position).alarmDate);
                params[7] = String.valueOf(alarmModels.get(position).alarmMonth);
                params[8] = String.valueOf(alarmModels.get(position).alarmYear);
                general.editBell(params, "edit", getActivity());
            }
            else if (click.equals("delete"))
            {
                general.deleteBell(alarmModels.get(position).id, alarmModel.get(position), getActivity());
            }
        };
        // The adapter gets the same alarmModel list that the bell toggle later hands to pauseBells
        // and resumeBells.
        BellAdapter adapterBell = new BellAdapter(getActivity(), alarmModel, positionClicked);
        recyclerView.setAdapter(adapterBell);
    }

    @Override
    public void onResume() {
        // menu is set only once onCreateOptionsMenu has run; the catch still lets super.onResume
        // run if the icon update throws, such as when menu is still null.
        try {
            if (sessionManager.checkSpecialStatus())
                menu.getItem(0).setIcon(R.drawable.bell_on);
            else
                menu.getItem(0).setIcon(R.drawable.bell_off);
            super.onResume();
        }
        catch (Exception ex)
        {
            super.onResume();
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        // The menu is kept so onResume can update it later; item 0 gets the bell icon, on when the
        // special status flag is set and off otherwise.
        this.menu = menu;
        getActivity().getMenuInflater().inflate(R.menu.about_menu, menu);
        if (sessionManager.checkSpecialStatus())
            menu.getItem(0).setIcon(R.drawable.bell_on);
        else
            menu.getItem(0).setIcon(R.drawable.bell_off);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.aboutus)
        {
            startActivity(new Intent(getActivity(), AboutPlaneer.class));
        }
        else if (item.getItemId() == R.id.bellControl) {
            // The stored flag changes only when General reports success, so a failed pause or
            // resume leaves the status as it was.
            if (sessionManager.checkSpecialStatus())
            {
                boolean result = general.pauseBells(alarmModel, alramDatabaseHelper, item);
                if (result)
                    sessionManager.removeSpecialStatus();
            }
            else
            {
                boolean result = general.resumeBells(alarmModel,alramDatabaseHelper,item);
                if (result)
                    sessionManager.setSpecialStatus("specialBellStatus");
            }
            // Switch pages away and back so the special events page gets rebuilt
            ViewPager pagerMain = getActivity().findViewById(R.id.mainLayoutPager);
            // The return to page 2 is posted 350 ms later on this thread's Handler, after the
            // switch to page 0 has been applied.
            pagerMain.setCurrentItem(0);
            new Handler().postDelayed(() -> pagerMain.setCurrentItem(2), 350);
        }
        else if (item.getItemId() == R.id.bellPlan)
        {
            // The licence screen opens only with a network connection; without one, a short toast
            // is the only effect.
            if (general.isNetworkAvaliable())
            {
                startActivity(new Intent(getActivity(), GetBellLicense.class));
            }
            else
            {
                Toast.makeText(getActivity(),"Please Check for Internet Connection",Toast.LENGTH_SHORT).show();
            }
        }
        else if (item.getItemId() == R.id.faq)
        {
            startActivity(new Intent(getActivity(), FAQ.class));
        }
        // Returns true for every item, including ones not matched above, so each selection is
        // treated as handled here.
        return true;
    }
}
