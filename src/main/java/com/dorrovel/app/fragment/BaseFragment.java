/*
 * Common base for the app's screens. It holds the hosting MainActivity captured in onAttach and
 * forwards title, keyboard, menu bar, toolbar button and preference calls to it. Whenever a
 * fragment becomes visible, either by resuming while visible or by being unhidden, onVisible
 * resets the shared chrome: the menu bar is shown and the four toolbar buttons are hidden.
 * Subclasses call super first and then set their own title. getBreadcrumText walks the activity's
 * fragment stack and joins each fragment's getText.
 */
package com.dorrovel.app.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.dorrovel.app.activity.MainActivity;
import com.dorrovel.app.net.Service;
import com.dorrovel.app.util.SharedPreferencesWrapper;

public class BaseFragment extends Fragment {
    private ProgressDialog _progressDialog = null;
    private MainActivity _mainActivity     = null;

    @Override public void onAttach(Activity activity) {
        // The cast requires every host activity to be a MainActivity, and every forwarding helper
        // below depends on this reference.
        _mainActivity = (MainActivity) activity;
        super.onAttach(activity);
    }

    @Override public void onResume() {
        super.onResume();
        // Fragments switched with hide and show are not resumed again, so onHiddenChanged covers
        // those. This check stops a hidden fragment from taking over the shared chrome on resume.
        if (this.isVisible())
            onVisible();
    }

    @Override public void onHiddenChanged(boolean hidden) {
        if (!hidden)
            onVisible();
        super.onHiddenChanged(hidden);
    }

    public void onVisible() {
        setMenuBarHidden(false);
        getSearchButton().setVisibility(View.GONE);
        getShareButton().setVisibility(View.GONE);
        getFavoriteButton().setVisibility(View.GONE);
        getFacebookButton().setVisibility(View.GONE);
    }

    public void setAppTitle(CharSequence title) {
        getMainActivity().setAppTitle(title);
    }

    public void setAppTitleResource(int rid) {
        getMainActivity().setAppTitleResource(rid);
    }

    public void setKeyboardHidden(Boolean hidden) {
        getMainActivity().setKeyboardHidden(hidden);
    }

    public SharedPreferencesWrapper getSharedPreferenceWrapper() {
        return getMainActivity().getSharedPreferencesWrapper();
    }

    public void setMenuBarHidden(Boolean hidden) {
        int visibility = hidden ? View.GONE : View.VISIBLE;
        getMainActivity().getMenuBar().setVisibility(visibility);
    }

    public MainActivity getMainActivity() {
        return _mainActivity;
    }

    public int getColor(int rid) {
        return ContextCompat.getColor(getContext(), rid);
    }

    public float getDimension(int rid) {
        return getResources().getDimension(rid);
    }

    public int getIntDimension(int rid) {
        return (int) getResources().getDimension(rid);
    }

    public LayoutInflater getInflater() {
        return LayoutInflater.from(getContext());
    }

    public View inflate(int rid, ViewGroup viewGroup, Boolean attachToRoot) {
        return getInflater().inflate(rid, viewGroup, attachToRoot);
    }

    public Service getService() {
        return Service.getInstance(getContext());
    }

    public int dpFromPx(float px) {
        return (int) (px / getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * Truncates toward zero: at density 2.0, 8.6 dp gives 17 px.
     */
    public int pxFromDp(float dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density);
    }

    public ImageButton getShareButton() {
        return getMainActivity().getShareButton();
    }

    public ImageButton getFavoriteButton() {
        return getMainActivity().getFavoriteButton();
    }

    public ImageButton getSearchButton() {
        return getMainActivity().getSearchButton();
    }

    public ImageButton getFacebookButton() {
        return getMainActivity().getFacebookButton();
    }

    public ProgressDialog getProgressDialog() {
        // Created once per fragment and reused; touches outside the dialog do not dismiss it.
        if (_progressDialog == null) {
            _progressDialog = new ProgressDialog(this.getContext());
            _progressDialog.setCanceledOnTouchOutside(false);
        }

        return _progressDialog;
    }

    /**
     * Every fragment on the stack must be a BaseFragment or the cast fails. A separator follows
     * each fragment except the last, and only once some text exists: texts "", "Shoes" and "Boots"
     * give "Shoes > Boots". The last-element check compares by identity.
     */
    public String getBreadcrumText() {
        String txt = "";

        if (getMainActivity().getStack() != null)
            for (Fragment fr: getMainActivity().getStack()) {
                BaseFragment fragment = (BaseFragment) fr;
                txt += fragment.getText();

                if (fr != getMainActivity().getStack().lastElement() && !txt.isEmpty())
                    txt += " > ";
            }
        else
            return "";

        return txt;
    }

    /**
     * Breadcrumb label for this fragment; empty unless a subclass overrides it.
     */
    public String getText() {
        return "";
    }
}
