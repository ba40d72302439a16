/*
 * Passes the allow-users-search flag from the settings response to the view's setLoading; a null
 * result is skipped and its error ignored.
 */
package com.norrerex.uisdk.search.presenter;

import android.util.Log;

import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.response.SearchUserSetting;

public class SearchSettingsHandler implements CompletionHandler<SearchUserSetting> {

    public final SearchPresenterImpl presenter;

    public SearchSettingsHandler(SearchPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete(SearchUserSetting result, NorrerexError norrerexError) {
        if (result != null) {
            SearchPresenterImpl.getAdapter(presenter).setLoading(result.isAllowUsersSearch());
        }
        // Runs on every completion, success or failure, and writes a fixed error-level log entry.
        Log.e("ssd","sdsd");
    }
}
