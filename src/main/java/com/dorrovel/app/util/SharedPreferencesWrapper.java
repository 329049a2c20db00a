/*
 * Process-wide holder for the app's private preferences plus an in-memory offline mode flag.
 * Setters write to one cached Editor, so nothing is persisted until commit() is called, and
 * commit() then starts a fresh Editor. isInternetAvailable() can ping a host when checking was
 * requested, and it flips the offline and checking flags from the result.
 */
package com.dorrovel.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrovel.app.R;
import com.dorrovel.app.dialog.AlertDialog;

public class SharedPreferencesWrapper {

	private static final String MY_PREFERENCES_KEY = "MyPreferences";
	/**
	 * Created by the first getInstance call and kept for the process, so later contexts passed to
	 * getInstance are ignored.
	 */
	private static SharedPreferencesWrapper _instance = null;

	private final String LAST_UPDATE_BLOGS_DATE_KEY = "lastUpdateBlogsDate";
	private final String LAST_UPDATE_FEEDS_DATE_KEY = "lastUpdateFeedsDate";
	private final String WHO_ARE_WE = "whoAreWe";

	private SharedPreferences _sharedPreferences = null;
	/**
	 * One Editor is shared by all setters, so several puts can be batched into a single commit.
	 */
	private SharedPreferences.Editor _edit = null;
	private Context _context = null;

	/**
	 * Held only in memory, never written to the preferences, so it resets when the process
	 * restarts.
	 */
	private Boolean _offlineEnabled = false;
	private Boolean _requireInternetChecking = false;

	public SharedPreferencesWrapper(Context context) {
		_context = context;
	}

	public static SharedPreferencesWrapper getInstance(Context context) {

		if(_instance == null) {
			_instance = new SharedPreferencesWrapper(context);
		}

		return _instance;
	}

	public SharedPreferences getSharedPreferences() {

		if(_sharedPreferences == null) {
			_sharedPreferences = _context.getSharedPreferences(MY_PREFERENCES_KEY, Context.MODE_PRIVATE);
		}

		return _sharedPreferences;
	}

	public SharedPreferences.Editor edit() {

		if(_edit == null) {
			_edit = getSharedPreferences().edit();
		}

		return _edit;
	}

	/**
	 * commit() blocks until the write is done, and clearing _edit makes the next edit() open a new
	 * Editor.
	 */
	public void commit() {
		edit().commit();
		_edit = null;
	}

	public void setLastUpdateBlogsDate(String date) {
		edit().putString(LAST_UPDATE_BLOGS_DATE_KEY, date);
	}

	public String getLastUpdateBlogsDate() {
		// Returns an empty string when nothing has been stored under this key.
		return getSharedPreferences().getString(LAST_UPDATE_BLOGS_DATE_KEY, "");
	}

	public void setLastUpdateFeedsDate(String date) {
		edit().putString(LAST_UPDATE_FEEDS_DATE_KEY, date);
	}

	public String getLastUpdateFeedsDate() {
		return getSharedPreferences().getString(LAST_UPDATE_FEEDS_DATE_KEY, "");
	}

	public void setOfflineEnabled(Boolean enabled) {
		_offlineEnabled = enabled;
	}

	public Boolean isOfflineEnabled() {
		return _offlineEnabled;
	}

	/**
	 * Returns true without any network work unless setRequireInternetChecking(true) was called
	 * first. With checking on, it runs one ping and waits for it on the calling thread, so it
	 * should not run on the UI thread.
	 */
	public boolean isInternetAvailable() {

		boolean isInternetAvailable = true;		

		if (_requireInternetChecking) {
			try {
				Runtime runtime = Runtime.getRuntime();
				Process mIpAddrProcess = runtime.exec("ping -c 1    www.google.com");
				int mExitValue = mIpAddrProcess.waitFor();
				mIpAddrProcess.destroy();
				isInternetAvailable = (mExitValue == 0);

				// On success both flags are cleared, so later calls skip the ping until checking
				// is requested again.
				if (isInternetAvailable) {
					System.out.println("Internet access");
					setOfflineEnabled(false);
					setRequireInternetChecking(false);
				}
				else {
					System.out.println("No Internet access");

					// The dialog appears only when offline mode is not already on, so repeated
					// failures show it once.
					if(!isOfflineEnabled()) {

						new AlertDialog.Builder(_context).setMessage(
								_context.getString(R.string.switch_to_offline_mode)).setTitle(
										_context.getString(R.string.information)).build().show();

						setOfflineEnabled(true);
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				// If the ping cannot be started or waited on, the result is offline, but neither
				// flag changes.
				isInternetAvailable = false;
			}
		}

		return isInternetAvailable;
	}

	public void setRequireInternetChecking(Boolean bool) {
		_requireInternetChecking = bool;
	}

	public void setWhoAreWe(String text) {
		edit().putString(WHO_ARE_WE, text);
	}

	public String getWhoAreWe() {
		return getSharedPreferences().getString(WHO_ARE_WE, "");
	}
}
