/*
 * Opens the first attachment's location in any app that handles geo URIs, but only while
 * multi-select is off.
 */
package com.norrerex.uisdk.conversation.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.norrerex.apisdk.model.Attachment;
import com.norrerex.apisdk.model.Message;
import com.norrerex.uisdk.conversation.ConversationUtils;

/**
 * <p>
 * Location click listener class.
 * </p>
 */

public class LocationClickListener implements View.OnClickListener {
    public final ConversationMessageView view;
    public final Message message;

    public LocationClickListener(ConversationMessageView view, Message message) {
        this.view = view;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        if(!ConversationUtils.isConversationMultiSelect()) {
            // The geo URI centres on the coordinates, z=16 sets the zoom level, and q places a pin
            // labelled with the title. For example, latitude 1.5, longitude 2.5 and title Home
            // give geo:1.5,2.5?z=16&q=1.5,2.5 (Home).
            Uri location = Uri.parse("geo:" + ((Attachment) message.getAttachments().get(0)).getLatitude() + "," + ((Attachment) message.getAttachments().get(0)).getLongitude() + "?z=16&q=" + ((Attachment) message.getAttachments().get(0)).getLatitude() + "," + ((Attachment) message.getAttachments().get(0)).getLongitude() + " (" + ((Attachment) message.getAttachments().get(0)).getTitle() + ")");
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, location);
            // If no installed app handles the geo intent, startActivity throws
            // ActivityNotFoundException.
            ConversationMessageView.getHostContext(view).startActivity(mapIntent);
        }
    }
}
