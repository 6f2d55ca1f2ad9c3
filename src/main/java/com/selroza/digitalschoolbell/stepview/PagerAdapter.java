package com.selroza.digitalschoolbell.stepview;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * Supplies the step pages, reading each step's text from the "stepTitle" and "stepDescription"
 * keys.
 */
public class PagerAdapter extends FragmentPagerAdapter {
    List<HashMap<String, String>> stepList;
    public PagerAdapter(FragmentManager fm, List<HashMap<String, String>> stepList) {
        super(fm);
        this.stepList = stepList;
    }

    @Override
    public Fragment getItem(int page) {
        // returns an instance of Fragment corresponding to the specified position
        return  PageFragment.newInstance(page + 1,page == getCount()-1, stepList.get(page).get("stepTitle"), stepList.get(page).get("stepDescription"));
    }

    @Override
    public CharSequence getPageTitle(int page) {
        // returns a CharSequence corresponding to the specified position
        return "Page " + page;
    }

    @Override
    public int getCount() {
        // returns the number of pages
        return 5;
    }
}
