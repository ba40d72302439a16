/*
 * Receives the blocked-users total requested by loadBlocksCount and passes the count to the view's
 * deselectItem. A null response is dropped without a call, so an error leaves the view as it was.
 */
package com.norrerex.uisdk.contacts.presenter;

import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.response.TotalCountResponse;

public class BlocksCountCallback implements CompletionHandler<TotalCountResponse> {

    public final ContactsPresenterImpl presenter;

    public BlocksCountCallback(ContactsPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete(TotalCountResponse response, NorrerexError error) {
        if (response != null) {
            ContactsPresenterImpl.getView(presenter).deselectItem(response.getCount());
        }
    }
}
