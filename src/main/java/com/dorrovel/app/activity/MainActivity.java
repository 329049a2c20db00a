package com.dorrovel.app.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.FacebookSdk;
import com.dorrovel.app.R;
import com.dorrovel.app.adapter.MenuItemsAdapter;
import com.dorrovel.app.dialog.PhoneDialog;
import com.dorrovel.app.entity.MenuItem;
import com.dorrovel.app.fragment.AboutUsFragment;
import com.dorrovel.app.fragment.BaseFragment;
import com.dorrovel.app.fragment.BlogFragment;
import com.dorrovel.app.fragment.CatalogFragment;
import com.dorrovel.app.fragment.FavoriteFragment;
import com.dorrovel.app.fragment.FeedbackFragment;
import com.dorrovel.app.fragment.HomeFragment;
import com.dorrovel.app.fragment.NewsFeedFragment;
import com.dorrovel.app.fragment.SearchFragment;
import com.dorrovel.app.net.Service;
import com.dorrovel.app.util.DefaultImageDownloader;
import com.dorrovel.app.util.SharedPreferencesWrapper;
import com.dorrovel.app.widget.TextView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class MainActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final int UNKNOWN_TAG = -1;
    public static final int HOME_TAG = 0;
    public static final int PRODUCT_CATELOG_TAG = 1;
    public static final int SEARCH_TAG = 2;
    public static final int FAVORITE_PRODUCTS_TAG = 3;
    public static final int BLOG_TAG = 4;
    public static final int NEWS_FEED_TAG = 5;
    public static final int ABOUT_US_TAG = 6;
    public static final int FEEDBACK_TAG = 7;
    public static final int MENU_TAG = 9;
    public static final int CALL_US_NOW_TAG = 8;
    public static final int FACEBOOK_TAG = 10;
    public static final int IMAGE_FADE_IN_DURATION = 500;
    public static final String FRAGMENT_TAG_KEY = "tag";

    private static Integer _stackTag = UNKNOWN_TAG;
    private static HashMap<Integer, Stack<Fragment>> _hashMap = new HashMap<Integer, Stack<Fragment>>();

    private ArrayList<MenuItem> _menuItems = null;
    private ListView _listView = null;
    private MenuItemsAdapter _menuItemsAdapter = null;
    private DrawerLayout _drawer = null;
    private LinearLayout _content = null;
    private LinearLayout _menuButton = null;
    private RelativeLayout _menuBar = null;
    private TextView _callUsNow = null;
    private ImageView _callUsNowImage = null;
    private TextView _callUsNowTime = null;
    private TextView _titleView = null;
    private ProgressBar _progressBar = null;
    private ImageButton _favoriteButton = null;
    private ImageButton _shareButton = null;
    private ImageButton _searchButton = null;
    private ImageButton _facebookButton = null;

    private Service.ResponseHandler _responseHandler = null;
    private int _aboutUsIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FacebookSdk.sdkInitialize(getApplicationContext());
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .displayer(new FadeInBitmapDisplayer(IMAGE_FADE_IN_DURATION)).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPriority(Thread.MAX_PRIORITY)
                .defaultDisplayImageOptions(options).memoryCache(new WeakMemoryCache())
                .diskCacheExtraOptions(480, 320, null).threadPoolSize(5).imageDownloader(new DefaultImageDownloader(this))
                .build();
        ImageLoader.getInstance().init(config);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (_stackTag == UNKNOWN_TAG) {
            setStackTag(HOME_TAG);
        } else {
            resolveStack();
        }
        getListView().setAdapter(getMenuItemsAdapter());
        getMenuButton().setOnClickListener(this);
        getCallUsNow().setOnClickListener(this);
        getCallUsNowImage().setOnClickListener(this);
        getCallUsNowTime().setOnClickListener(this);
        getSearchButton().setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        getSharedPreferencesWrapper().setOfflineEnabled(false);
        super.onResume();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    setKeyboardHidden(true);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        if (getDrawer().isDrawerOpen(Gravity.START)) {
            getDrawer().closeDrawers();
        } else if (!popFragment()) {
            if (_stackTag != HOME_TAG) {
                setStackTag(HOME_TAG);
            } else {
                clearStacks();
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onPause() {
        saveStack();
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MenuItem navItem = getMenuItems().get(position);
        int tag = navItem.getTag();
        setStackTag(tag);
        getDrawer().closeDrawers();
    }

    @Override
    public void onClick(View v) {
        int tag = (Integer) v.getTag();
        switch (tag) {
        case SEARCH_TAG:
            setStackTag(SEARCH_TAG);
            while (getStack().size() > 1) { // Clear search
                popFragment();
            }
            break;
        case CALL_US_NOW_TAG:
            new PhoneDialog(this).show();
            break;
        case MENU_TAG:
            Service service = Service.getInstance(MainActivity.this);
            service.getUnreadBlogsCount(getSharedPreferencesWrapper().getLastUpdateBlogsDate(), getResponseHandler());
            service.getUnreadFeedsCount(getSharedPreferencesWrapper().getLastUpdateFeedsDate(), getResponseHandler());
            getDrawer().openDrawer(Gravity.START);
            break;
        }
    }

    public void setAppTitle(CharSequence title) {
        getTitleView().setText(title);
    }

    public void setAppTitleResource(int rid) {
        getTitleView().setText(getString(rid));
    }

    public void setKeyboardHidden(Boolean hidden) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && inputManager != null) {
            if (hidden) {
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                inputManager.showSoftInputFromInputMethod(getCurrentFocus().getWindowToken(), 0);
                getCurrentFocus().clearFocus();
            } else {
                inputManager.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    public void setAboutUsIndex(int index) {
        this._aboutUsIndex = index;
    }

    public int getAboutUsIndex() {
        return _aboutUsIndex;
    }

    public void setStackTag(Integer tag) {
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (getStack() != null) {
            Fragment f = getStack().lastElement();
            f.onPause();
            ft.hide(f);
        }
        _stackTag = tag;
        if (getStack() == null) {
            Stack<Fragment> s = new Stack<Fragment>();
            s.push(getDefaultFragmentByStackTag(tag));
            getHashMap().put(tag, s);
        }
        Fragment l = getStack().lastElement();
        if (fm.getFragments() != null && fm.getFragments().contains(l)) {
            l.onResume();
            ft.show(l);
        } else {
            ft.add(R.id.content, l, FRAGMENT_TAG_KEY + getStack().size());
        }
        ft.commit();

        getMenuItemsAdapter().setSelectedTag(tag);
        getMenuItemsAdapter().notifyDataSetChanged();
    }

    public void pushFragment(Fragment fragment) {
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        getStack().lastElement().onPause();
        ft.hide(getStack().lastElement());
        getStack().push(fragment);
        ft.add(R.id.content, fragment, FRAGMENT_TAG_KEY + getStack().size());
        ft.commit();
    }

    public Boolean popFragment() {
        if (getStack() == null) {
            return false;
        }
        if (getStack().size() == 1) {
            return false;
        }
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        FragmentManager fm = getSupportFragmentManager();
        // A fragment just pushed is in the manager only once its transaction has run.
        fm.executePendingTransactions();
        Fragment l = getStack().lastElement();
        if (fm.getFragments() != null && fm.getFragments().contains(l)) {
            l.onPause();
            ft.remove(getStack().pop());
        }
        Fragment f = getStack().lastElement();
        if (fm.getFragments() != null && fm.getFragments().contains(f)) {
            f.onResume();
            ft.show(f);
        }
        ft.commit();
        return true;
    }

    public Stack<Fragment> getStack() {
        return getHashMap().get(_stackTag);
    }

    public SharedPreferencesWrapper getSharedPreferencesWrapper() {
        return SharedPreferencesWrapper.getInstance(this);
    }

    public Service.ResponseHandler getResponseHandler() {
        if (_responseHandler == null) {
            _responseHandler = new Service.ResponseHandler(this) {

                @Override
                public void onGetUnreadBlogsCount(int count) {
                    getMenuItems().get(BLOG_TAG).setBadge(count);
                    getMenuItemsAdapter().notifyDataSetChanged();
                    super.onGetUnreadBlogsCount(count);
                }

                @Override
                public void onGetUnreadFeedsCount(int count) {
                    getMenuItems().get(NEWS_FEED_TAG).setBadge(count);
                    getMenuItemsAdapter().notifyDataSetChanged();
                    super.onGetUnreadFeedsCount(count);
                }
            };
        }
        return _responseHandler;
    }

    public ArrayList<MenuItem> getMenuItems() {
        if (_menuItems == null) {
            _menuItems = new ArrayList<MenuItem>();
            _menuItems.add(new MenuItem(getString(R.string.home), R.drawable.ic_home, R.drawable.ic_home_press, HOME_TAG));
            _menuItems.add(new MenuItem(getString(R.string.product_catalog), R.drawable.ic_product_catalog,
                    R.drawable.ic_product_catalog_press, PRODUCT_CATELOG_TAG));
            _menuItems.add(new MenuItem(getString(R.string.search), R.drawable.ic_search, R.drawable.ic_search_press, SEARCH_TAG));
            _menuItems.add(new MenuItem(getString(R.string.favorite_products), R.drawable.ic_favorite,
                    R.drawable.ic_favorite_press, FAVORITE_PRODUCTS_TAG));
            _menuItems.add(new MenuItem(getString(R.string.blog), R.drawable.ic_blog, R.drawable.ic_blog_press, BLOG_TAG));
            _menuItems.add(new MenuItem(getString(R.string.news_feed), R.drawable.ic_news_feed, R.drawable.ic_news_feed_press, NEWS_FEED_TAG));
            _menuItems.add(new MenuItem(getString(R.string.about_us), R.drawable.ic_about_us, R.drawable.ic_about_us_press, ABOUT_US_TAG));
            _menuItems.add(new MenuItem(getString(R.string.feedback), R.drawable.ic_feedback, R.drawable.ic_feedback_press, FEEDBACK_TAG));
        }
        return _menuItems;
    }

    public ListView getListView() {
        if (_listView == null) {
            _listView = (ListView) findViewById(R.id.navList);
        }
        return _listView;
    }

    public MenuItemsAdapter getMenuItemsAdapter() {
        if (_menuItemsAdapter == null) {
            _menuItemsAdapter = new MenuItemsAdapter(this, getMenuItems(), this, _stackTag);
        }
        return _menuItemsAdapter;
    }

    public DrawerLayout getDrawer() {
        if (_drawer == null) {
            _drawer = (DrawerLayout) findViewById(R.id.drawerLayout);
        }
        return _drawer;
    }

    public LinearLayout getContent() {
        if (_content == null) {
            _content = (LinearLayout) findViewById(R.id.content);
        }
        return _content;
    }

    public TextView getCallUsNow() {
        if (_callUsNow == null) {
            _callUsNow = (TextView) findViewById(R.id.call_us_now);
            _callUsNow.setTag(CALL_US_NOW_TAG);
        }
        return _callUsNow;
    }

    public TextView getCallUsNowTime() {
        if (_callUsNowTime == null) {
            _callUsNowTime = (TextView) findViewById(R.id.call_us_now_time);
            _callUsNowTime.setTag(CALL_US_NOW_TAG);
        }
        return _callUsNowTime;
    }

    public ImageView getCallUsNowImage() {
        if (_callUsNowImage == null) {
            _callUsNowImage = (ImageView) findViewById(R.id.call_us_now_icon);
            _callUsNowImage.setTag(CALL_US_NOW_TAG);
        }
        return _callUsNowImage;
    }

    public TextView getTitleView() {
        if (_titleView == null) {
            _titleView = (TextView) findViewById(R.id.title_text);
        }
        return _titleView;
    }

    public LinearLayout getMenuButton() {
        if (_menuButton == null) {
            _menuButton = (LinearLayout) findViewById(R.id.menu);
            _menuButton.setTag(MENU_TAG);
        }
        return _menuButton;
    }

    public RelativeLayout getMenuBar() {
        if (_menuBar == null) {
            _menuBar = (RelativeLayout) findViewById(R.id.menu_bar);
        }
        return _menuBar;
    }

    public ProgressBar getProgressBar() {
        if (_progressBar == null) {
            _progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        }
        return _progressBar;
    }

    public ImageButton getFavoriteButton() {
        if (_favoriteButton == null) {
            _favoriteButton = (ImageButton) findViewById(R.id.fav_button);
        }
        return _favoriteButton;
    }

    public ImageButton getShareButton() {
        if (_shareButton == null) {
            _shareButton = (ImageButton) findViewById(R.id.share_button);

        }
        return _shareButton;
    }

    public ImageButton getSearchButton() {
        if (_searchButton == null) {
            _searchButton = (ImageButton) findViewById(R.id.search_button);
            _searchButton.setTag(SEARCH_TAG);
        }
        return _searchButton;
    }

    public ImageButton getFacebookButton() {
        if (_facebookButton == null) {
            _facebookButton = (ImageButton) findViewById(R.id.fb_button);
            _facebookButton.setTag(FACEBOOK_TAG);
        }
        return _facebookButton;
    }

    public HashMap<Integer, Stack<Fragment>> getHashMap() {
        if (_hashMap == null) {
            _hashMap = new HashMap<Integer, Stack<Fragment>>();
        }
        return _hashMap;
    }

    private void resolveStack() {
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (fm.getFragments() != null && !fm.getFragments().isEmpty()) {
            getHashMap().clear();
            Stack<Fragment> stack = new Stack<Fragment>();
            for (int i = 0; i < fm.getFragments().size(); i++) {
                String tag = FRAGMENT_TAG_KEY + (i + 1);
                Fragment fragment = fm.findFragmentByTag(tag);
                if (fragment != null) {
                    stack.push(fragment);
                    ft.hide(fragment);
                }
            }
            getHashMap().put(_stackTag, stack);
            if (stack.size() > 0) {
                ft.show(stack.lastElement());
                ft.commit();
            } else {
                setStackTag(HOME_TAG);
            }
        } else {
            setStackTag(HOME_TAG);
        }
    }

    private void saveStack() {
        if (getStack() != null) {
            FragmentManager fm = this.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (fm.getFragments() != null) {
                for (Fragment f : fm.getFragments()) {
                    if (f != null) {
                        if (!getStack().contains(f)) {
                            ft.remove(f);
                        }
                    }
                }
                Stack<Fragment> stack = new Stack<Fragment>();
                for (Fragment f : getStack()) {
                    if (f != null) {
                        if (fm.getFragments().contains(f)) {
                            if (!stack.contains(f)) {
                                stack.push(f);
                            }
                        }
                    }
                }
                ft.commit();
                clearStacks();
                getHashMap().put(_stackTag, stack);
            }
        }
    }

    private void clearStacks() {
        getHashMap().clear();
    }

    private Fragment getDefaultFragmentByStackTag(Integer tag) {
        BaseFragment fragment = null;
        switch (tag) {
        case HOME_TAG:
            fragment = new HomeFragment();
            break;
        case PRODUCT_CATELOG_TAG:
            fragment = CatalogFragment.newInstance(CatalogFragment.ROOT_CATEGORY_ID);
            break;
        case SEARCH_TAG:
            fragment = new SearchFragment();
            break;
        case FAVORITE_PRODUCTS_TAG:
            fragment = new FavoriteFragment();
            break;
        case BLOG_TAG:
            fragment = new BlogFragment();
            break;
        case NEWS_FEED_TAG:
            fragment = new NewsFeedFragment();
           break;
        case ABOUT_US_TAG:
            fragment = new AboutUsFragment();
            break;
        case FEEDBACK_TAG:
            fragment = new FeedbackFragment();
            break;
        }
        return fragment;
    }
}
