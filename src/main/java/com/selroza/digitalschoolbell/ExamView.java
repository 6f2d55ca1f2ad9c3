/*
 * Shows the stored bells of one kind in a list and drives the toolbar menu for that tab. The
 * fields bellType, layout, list, page and awayPage default to the exam tab; a subclass constructor
 * may replace them before onCreateView reads them. checkStatus and setStatus are the hooks for the
 * kind's on/off status in SessionManager. The list's edit and delete actions go to General. The
 * bell-control item pauses or resumes every listed bell through General, records the new status
 * only when that succeeded, then moves the ViewPager away and back.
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

public class ExamView extends Fragment {
    SessionManager sessionManager;
    AlramDatabaseHelper alramDatabaseHelper;
    RecyclerView recyclerView;
    General general;
    List<AlarmModel> alarmModel;
    Menu menu;
    // Emergency shows its own kind through the same view
    String bellType = "exam";
    /**
     * page is this tab's index in the main ViewPager. awayPage is another index, visited briefly
     * so this one is rebuilt.
     */
    int layout = R.layout.exam_view, list = R.id.examRecyclerView, page = 1, awayPage = 3;

    public ExamView() {
        // Without this call onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewExam = inflater.inflate(layout, container, false);
        sessionManager = new SessionManager(getActivity());
        general = new General(getActivity());
        alramDatabaseHelper = new AlramDatabaseHelper(getActivity());
        // A null result leaves the RecyclerView without an adapter, so the tab shows an empty
        // list.
        if (alramDatabaseHelper.getAlarms(bellType) != null) {
            alarmModel = alramDatabaseHelper.getAlarms(bellType);
            examBell(viewExam);
        }
        return viewExam;
    }

    private void examBell(View view) {
        recyclerView = view.findViewById(list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The callback receives the adapter's own list together with the tapped position.
        BellAdapter.PositionClicked positionClicked = (position, click, alarmModels) -> {
            if (click.equals("edit")) {
                AlarmModel bell = alarmModels.get(position);
                // The values go in the order id, name, kind, hour, minute, tone, day, month, year,
                // custom tone. Adding "" turns a null tone or custom tone into the text "null" and
                // a Uri into its string form.
                String[] params = {String.valueOf(bell.id), bell.alarmName, bell.alarmType, String.valueOf(bell.alarmHour), String.valueOf(bell.alarmMinute), bell.alarmTone + "",
                        String.valueOf(bell.alarmDate), String.valueOf(bell.alarmMonth), String.valueOf(bell.alarmYear), bell.alarmOuterTone + ""};
                general.editBell(params, "edit", getActivity());
            } else if (click.equals("delete")) {
                general.deleteBell(alarmModels.get(position).id, alarmModel.get(position), getActivity());
            }
        };
        recyclerView.setAdapter(new BellAdapter(getActivity(), alarmModel, positionClicked));
    }

    @Override
    public void onResume() {
        // menu stays null until onCreateOptionsMenu has run, and the catch covers that case.
        try {
            menu.getItem(0).setIcon(checkStatus() ? R.drawable.bell_on : R.drawable.bell_off);
        } catch (Exception ignored) {
        }
        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        this.menu = menu;
        getActivity().getMenuInflater().inflate(R.menu.about_menu, menu);
        menu.getItem(0).setIcon(checkStatus() ? R.drawable.bell_on : R.drawable.bell_off);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.aboutus) {
            startActivity(new Intent(getActivity(), AboutPlaneer.class));
        } else if (item.getItemId() == R.id.bellControl) {
            if (checkStatus()) {
                // pauseBells and resumeBells return false for a null or empty list, so the status
                // stays as it was.
                if (general.pauseBells(alarmModel, alramDatabaseHelper, item)) setStatus(false);
            } else {
                if (general.resumeBells(alarmModel, alramDatabaseHelper, item)) setStatus(true);
            }
            // Switch pages away and back so this page gets rebuilt
            ViewPager pagerMain = getActivity().findViewById(R.id.mainLayoutPager);
            // The page comes back to this tab 350 ms later. The exam tab uses page 1 and awayPage
            // 3; Emergency swaps them.
            pagerMain.setCurrentItem(awayPage);
            new Handler().postDelayed(() -> pagerMain.setCurrentItem(page), 350);
        } else if (item.getItemId() == R.id.bellPlan) {
            if (general.isNetworkAvaliable()) {
                startActivity(new Intent(getActivity(), GetBellLicense.class));
            } else {
                Toast.makeText(getActivity(), "Please Check for Internet Connection", Toast.LENGTH_SHORT).show();
            }
        } else if (item.getItemId() == R.id.faq) {
            startActivity(new Intent(getActivity(), FAQ.class));
        }
        // Returning true marks every item as handled, including ids not matched above.
        return true;
    }

    /**
     * This is the exam tab's hook; Emergency overrides both hooks.
     */
    boolean checkStatus() {
        return sessionManager.checkExamStatus();
    }

    void setStatus(boolean on) {
        if (on) sessionManager.setExamStatus("exam");
        else sessionManager.removeExamStatus();
    }
}
