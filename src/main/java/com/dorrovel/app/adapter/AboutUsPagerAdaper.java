/*
 * Serves a fixed list of Page entries to a view pager. The page count is the list size, each
 * position returns the fragment held by the Page at that index, and the tab title comes from the
 * same Page.
 */
package com.dorrovel.app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.dorrovel.app.entity.Page;

import java.util.List;

public class AboutUsPagerAdaper extends FragmentPagerAdapter {
    private List<Page> _pages;

    public AboutUsPagerAdaper(FragmentManager fragmentManager,
                              Context context,
                              List<Page> pages) {
        super(fragmentManager);
        _pages = pages;
    }

    @Override
    public int getCount() {
        return _pages.size();
    }

    @Override
    public Fragment getItem(int index) {
        // No fragment is created here; whatever the Page at this index returns is handed to the
        // pager as it is.
        return _pages.get(index).getPageFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return _pages.get(position).getTitle();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are kept; nothing is destroyed here
    }
}
