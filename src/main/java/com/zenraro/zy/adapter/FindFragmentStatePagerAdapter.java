/*
 * Supplies the discovery screen's view pager with a new FindViewPagerFragment for each tab. Each
 * fragment gets the column entry at the same index when one exists. Only the titles array sets the
 * tab count, so titles beyond the menu list produce pages with no column set.
 */
package com.zenraro.zy.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zenraro.zy.entity.FindMenuEntity;
import com.zenraro.zy.fragment.FindViewPagerFragment;

import java.util.ArrayList;

/**
 * One FindViewPagerFragment per discovery column. Without a menu (the server did not answer) the
 * default titles get empty pages.
 */
public class FindFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    private final String[] tabTitle;
    private final ArrayList<FindMenuEntity> menuList;

    public FindFragmentStatePagerAdapter(FragmentManager fm, String[] tabTitle, ArrayList<FindMenuEntity> menuList) {
        // With this behaviour only the visible page reaches the resumed state; the neighbouring
        // pages stay merely started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabTitle = tabTitle;
        this.menuList = menuList;
    }

    @Override
    public Fragment getItem(int position) {
        FindViewPagerFragment fragment = new FindViewPagerFragment();
        // The null and size checks keep a short or missing menu list from throwing. For example, 5
        // titles with 3 columns leave positions 3 and 4 without an entity.
        if (menuList != null && position < menuList.size()) {
            fragment.setFindMenuEntity(menuList.get(position));
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return tabTitle.length;
    }
}
