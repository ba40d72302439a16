/*
 * Handles a tap in the search results. The position indexes searchAdapter's filtered items, so the
 * option menu opens for the member shown in that row.
 */
package com.norrerex.uisdk.groups;

import com.norrerex.apisdk.model.User;
import com.norrerex.uisdk.interfaces.OnItemClickListener;

public class MemberItemClickListener implements OnItemClickListener {

    private final GroupDetails details;

    public MemberItemClickListener(GroupDetails details) {
        this.details = details;
    }

    @Override
    public void onItemClick(int position) {
        User member = (User) details.searchAdapter.getItems().get(position);
        details.showOptionMenu(position, member);
    }
}
