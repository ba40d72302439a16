/*
 * Starts a call back to the chat user when a tapped message is an admin missed-call notice,
 * matching voice or video to the notice type.
 */
package com.norrerex.uisdk.conversation;

import com.norrerex.apisdk.model.Attachment;
import com.norrerex.apisdk.model.Message;
import com.norrerex.uisdk.interfaces.MessageSelectionListener;
import com.norrerex.uisdk.utils.GlobalFunctionsUtil;

public class MissedCallHandler implements MessageSelectionListener {
    public final ConversationActivity activity;

    public MissedCallHandler(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessageSelected(Message message) {
        // tapping a missed-call admin message calls the user back with the same call type
        if (message != null && message.getType() != null && message.getType().equalsIgnoreCase("admin") && message.getAttachments() != null && message.getAttachments().size() > 0 && "admin_call_voice_missed".equalsIgnoreCase(((Attachment) message.getAttachments().get(0)).getAdminMessageType())) {
            // The type must equal admin case-insensitively and only the first attachment is
            // checked; putting the constant first lets a null admin message type simply fail to
            // match, and other messages do nothing.
            GlobalFunctionsUtil.startVoiceVideoCall("voice", ConversationActivity.getUser(activity));
        } else if (message != null && message.getType() != null && message.getType().equalsIgnoreCase("admin") && message.getAttachments() != null && message.getAttachments().size() > 0 && "admin_call_video_missed".equalsIgnoreCase(((Attachment) message.getAttachments().get(0)).getAdminMessageType())) {
            GlobalFunctionsUtil.startVoiceVideoCall("video", ConversationActivity.getUser(activity));
        }
    }
}
