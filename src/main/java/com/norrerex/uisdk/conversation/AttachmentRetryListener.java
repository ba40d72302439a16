/*
 * Callback that retries a message whose attachment did not go out, and it acts only while the
 * network is available. If the first attachment's local path is null or the file no longer exists,
 * it shows a toast and removes the message from the list and the adapter. Otherwise it asks the
 * presenter to update the message at its list index.
 */
package com.norrerex.uisdk.conversation;

import android.widget.Toast;

import com.norrerex.apisdk.model.Message;
import com.norrerex.uisdk.R;
import com.norrerex.uisdk.interfaces.MessageCallback;
import com.norrerex.uisdk.utils.GlobalFunctionsUtil;

import java.io.File;

public class AttachmentRetryListener implements MessageCallback {

    public final ConversationActivity activity;

    public AttachmentRetryListener(ConversationActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onMessage(Message message) {

        // indexOf depends on Message.equals. The same index is used for the removal and for the
        // presenter update. The message must have at least one attachment, or get(0) throws.
        int index = ConversationActivity.getMessageList(activity).indexOf(message);

        if (GlobalFunctionsUtil.isNetworkAvailable(
                ConversationActivity.getActivityContext(activity))) {

            // Drop the message when its local attachment file no longer exists
            if (message.getAttachments().get(0).getFilePath() == null ||
                    !new File(message.getAttachments().get(0).getFilePath()).exists()) {

                Toast.makeText(ConversationActivity.getActivityContext(activity),
                        ConversationActivity.getActivityContext(activity).getResources().getString(R.string.pm_file_deleted),
                        Toast.LENGTH_SHORT).show();

                // The list entry is removed before notifyItemRemoved, so the adapter never reports
                // a position the list no longer has.
                ConversationActivity.getMessageList(activity).remove(index);

                ConversationActivity.getMessageAdapter(activity).notifyItemRemoved(index);

            } else {

                ConversationActivity.getPresenter(activity).updateMessageAt(index, message);
            }
        }
    }
}
