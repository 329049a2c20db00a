/*
 * Hosts a tabbed pager of four about pages and keeps the pager on the tab the main activity asks
 * for. onViewCreated builds the pager adapter from getPages and links the tab strip to the pager.
 * onVisible runs from the base class whenever the fragment is shown; it then moves the pager to
 * the activity's about-us index and sets the title. The pager and tab views are looked up lazily
 * from the inflated view and cached, so they may only be reached once onCreateView has returned.
 */
package com.dorrovel.app.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrovel.app.R;
import com.dorrovel.app.adapter.AboutUsPagerAdaper;
import com.dorrovel.app.entity.Page;

import java.util.ArrayList;
import java.util.List;

public class AboutUsFragment extends BaseFragment {
    /**
     * Bundle key under which newInstance stores the page index and getPageIndex reads it back.
     */
    public static final String INDEX_KEY  = "index";

    /**
     * Positions of the pages in the order getPages adds them.
     */
    public static final int THIS_APP     = 0;
    public static final int OUR_PROFILES = 1;
    public static final int CONTACTS     = 2;
    public static final int MAP          = 3;

    private TabLayout _tab        = null;
    private ViewPager _viewPager  = null;
    private List<Page> _pages = null;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about_us, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child fragment manager is used because the page fragments live inside this fragment.
        getViewPager().setAdapter(new AboutUsPagerAdaper(getChildFragmentManager(), getContext(), getPages()));
        getTab().setupWithViewPager(getViewPager());
    }

    @Override public void onStop() {
        super.onStop();
    }

    @Override public void onVisible() {
        super.onVisible();
        getViewPager().setCurrentItem(getMainActivity().getAboutUsIndex());
        setAppTitleResource(R.string.about_us);
    }

    public static AboutUsFragment newInstance(int index) {
        AboutUsFragment fragment = new AboutUsFragment();

        Bundle args = new Bundle(1);
        args.putInt(INDEX_KEY, index);
        fragment.setArguments(args);

        return fragment;
    }

    public void setCurrentItem(int index) {
        getViewPager().setCurrentItem(index);
    }

    public int getPageIndex() {
        return getArguments().getInt(INDEX_KEY);
    }

    /**
     * Built once and cached. The list order sets the tab order, so it must match the index
     * constants above.
     */
    public List<Page> getPages() {
        if (_pages == null) {
            _pages = new ArrayList<Page>();
            _pages.add(new Page("This App",     new ThisAppFragment()));
            _pages.add(new Page("Our Profiles", new OurProfilesFragment()));
            _pages.add(new Page("Contacts",     new ContactsFragment()));
            _pages.add(new Page("Map",          new MapFragment()));

        }

        return _pages;
    }

    public ViewPager getViewPager() {
        if (_viewPager == null) {
            _viewPager = (ViewPager) getView().findViewById(R.id.view_pager);
            // The gap between pages is set only once, when the pager is first looked up.
            _viewPager.setPageMargin(pxFromDp(getDimension(R.dimen.box_margin)));
        }
        return _viewPager;
    }

    public TabLayout getTab() {
        if (_tab == null)
            _tab = (TabLayout) getView().findViewById(R.id.tab);
        return _tab;
    }
}
