/*
 * Serves a tab pager from two parallel lists that addFragments fills together, so position i gives
 * both the fragment and its tab title, and the tab count is the list size.
 */
package com.selroza.digitalschoolbell;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

// Main's tabs: a tab's view is made again when it comes back into view
public class MainTabAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();

    public MainTabAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Appending to both lists in one call keeps them the same length, which getPageTitle's index
     * relies on.
     */
    public void addFragments(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
