/*
 * Pairs a title with the fragment shown for it; both are fixed at construction and only read
 * afterward.
 */
package com.dorrovel.app.entity;

import com.dorrovel.app.fragment.BaseFragment;

public class Page
{
    private String _title;
    private BaseFragment _pageFragment;

    public Page(String title, BaseFragment pagefragment)
    {
        _title = title;
        _pageFragment = pagefragment;
    }

    public String getTitle()
    {
        return _title;
    }

    public BaseFragment getPageFragment()
    {
        return _pageFragment;
    }
}
