/*
 * Shows the saved search history in a list and runs a search from the text field, the search
 * button, the keyboard's search action or a tap on a history row. onResume builds a new adapter
 * over the history list and attaches every listener, and onPause detaches them and drops the
 * cached list, so the next resume reloads it. performSearch reads the field, can save a new
 * history entry, hides the keyboard and pushes a SearchResultFragment for the keywords. The three
 * header views share one click handler, which picks its action from the integer tag that each
 * getter sets when it first looks the view up.
 */
package com.dorrovel.app.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrovel.app.R;
import com.dorrovel.app.adapter.SearchsAdapter;
import com.dorrovel.app.entity.Search;

import java.util.Date;
import java.util.List;

public class SearchFragment extends BaseFragment implements View.OnClickListener,TextView.OnEditorActionListener, SearchsAdapter.OnSearchClickLister{

    /**
     * Each tag is set on its view in that view's getter and read back in onClick to choose the
     * action.
     */
    private static final int BACK_TAG = 0;
    private static final int SEARCH_TAG = 1;
    private static final int MENU_TAG = 2;

    /**
     * Each view is looked up through getView() on first use and cached, so these getters only work
     * once onCreateView has returned a view.
     */
    private ListView _listView = null;
    /**
     * Cached history; null means getSearches loads it again on its next call.
     */
    private List<Search> _searches = null;
    private ImageButton _searchButton = null;
    private ImageButton _backButton = null;
    private LinearLayout _menuButton = null;
    private EditText _editText = null;

    public SearchFragment(){

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void onStop(){
        super.onStop();
    }

    public void onPause(){
        super.onPause();
        // Detaching here and reattaching in onResume keeps callbacks from reaching the fragment
        // while it is paused.
        getSearchButton().setOnClickListener(null);
        getSearchEditText().setOnEditorActionListener(null);
        getBackButton().setOnClickListener(null);
        getMenuButton().setOnClickListener(null);
        ((SearchsAdapter)getListView().getAdapter()).setOnSearchClickLister(null);
        // Dropping the list makes onResume load the history again, so an entry saved by
        // performSearch appears when the user comes back.
        _searches = null;
    }

    public void onResume(){
        super.onResume();
        // The new adapter wraps the same list instance that getSearches returns, so later removals
        // from that list show up after notifyDataSetChanged.
        getListView().setAdapter(new SearchsAdapter(getContext(),getSearches(),this));
        getSearchButton().setOnClickListener(this);
        getSearchEditText().setOnEditorActionListener(this);
        getBackButton().setOnClickListener(this);
        getMenuButton().setOnClickListener(this);
    }

    public void onVisible() {
        super.onVisible();
        getMenuButton().setVisibility(View.GONE);
        getBackButton().setVisibility(View.VISIBLE);
        getSearchButton().setVisibility(View.VISIBLE);
        // The keyboard is only opened when the text field actually took focus.
        setMenuBarHidden(true);
        if(getSearchEditText().requestFocus()) {
            setKeyboardHidden(false);
        }
    }

    public String getText(){
        return getString(R.string.search);
    }

    public void onDeleteSearchClick(int row){
        // remove returns the entry that was taken out of the shared list, and delete is called on
        // it; the adapter is then refreshed because it reads the same list.
        getSearches().remove(row).delete();
        ((SearchsAdapter)getListView().getAdapter()).notifyDataSetChanged();
    }

    public void onSearchClick(int row){
        // Rerunning an old entry passes save as false, so it doesn't add a second copy of that
        // entry to the history.
        getSearchEditText().setText(getSearches().get(row).keywords);
        performSearch(false);
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        Boolean handled = false;
        // Only the search action is consumed; any other action returns false and the default
        // handling goes on.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            performSearch(true);
            handled  = true;
        }
        return handled;
    }

    public void onClick(View v) {
        // Every view routed here must carry one of the three tags, because the tag is unboxed to
        // an int.
        int tag = (int) v.getTag();
        switch (tag){
            case BACK_TAG:
                getMainActivity().onBackPressed();
                setKeyboardHidden(true);
                break;
            case SEARCH_TAG:
                performSearch(true);
                break;
            case MENU_TAG:
                getMainActivity().getDrawer().openDrawer(Gravity.START);
                setKeyboardHidden(true);
                break;
        }
    }

    public EditText getSearchEditText(){
        if(_editText == null){
            _editText = (EditText)getView().findViewById(R.id.search_edit_text);
        }
        return _editText;
    }

    public List<Search> getSearches(){
        if(_searches == null){
            _searches = Search.listAll(Search.class);
        }
        return _searches;
    }

    public ListView getListView(){
        if(_listView == null){
            _listView = (ListView)getView().findViewById(R.id.list_view);
        }
        return _listView;
    }

    public ImageButton getSearchButton(){
        if(_searchButton == null){
            _searchButton = (ImageButton)getView().findViewById(R.id.search_button);
            _searchButton.setTag(SEARCH_TAG);
        }
        return _searchButton;
    }

    public ImageButton getBackButton(){
        if(_backButton == null){
            _backButton = (ImageButton)getView().findViewById(R.id.back_button);
            _backButton.setTag(BACK_TAG);
        }
        return _backButton;
    }

    public LinearLayout getMenuButton(){
        if(_menuButton == null){
            _menuButton = (LinearLayout)getView().findViewById(R.id.menu);
            _menuButton.setTag(MENU_TAG);
        }
        return _menuButton;
    }

    private void performSearch(Boolean save){
        // The raw text is used, so text made only of spaces counts as non-empty; only an empty
        // field does nothing at all.
        final String keywords = getSearchEditText().getText().toString();
        if(!keywords.isEmpty()){
            if(save) {
                Search search = new Search();
                search.keywords = keywords;
                // The creation time is stored as the text of Date.toString(), not as a number.
                search.createdDate = (new Date()).toString();
                search.save();
            }
            setKeyboardHidden(true);
            getMainActivity().pushFragment(SearchResultFragment.newInstance(keywords));
        }
    }
}
