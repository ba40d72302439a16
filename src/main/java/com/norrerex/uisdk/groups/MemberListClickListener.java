/*
 * Handles a tap in the full member list. The position indexes getMembers(), and that member is
 * passed with the position to showOptionMenu.
 */
package com.norrerex.uisdk.groups;

import com.norrerex.apisdk.model.User;
import com.norrerex.uisdk.interfaces.OnItemClickListener;

public class MemberListClickListener implements OnItemClickListener {

    private final GroupDetails details;

    public MemberListClickListener(GroupDetails details) {
        this.details = details;
    }

    @Override
    public void onItemClick(int position) {
        User member = (User) details.getMembers().get(position);
        details.showOptionMenu(position, member);
    }
}
