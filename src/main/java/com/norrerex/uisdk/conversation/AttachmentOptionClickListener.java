/*
 * Handles taps on the attachment options of a conversation screen. Each tap collapses the bottom
 * sheet, reads the tapped item's title and maps it to an option index. Depending on the option, it
 * then checks a runtime permission and requests it if missing, launches the matching picker, or
 * toggles the GIF/sticker popup anchored to the message field. All activity state is reached
 * through the activity's static accessors.
 */
package com.norrerex.uisdk.conversation;

import android.Manifest;
import android.widget.Toast;

import com.norrerex.uisdk.conversation.model.ConversationTag;
import com.norrerex.uisdk.interfaces.OnItemClickListener;
import com.norrerex.uisdk.utils.MediaPickerLauncher;
import com.norrerex.uisdk.utils.PermissionsUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.List;

public class AttachmentOptionClickListener implements OnItemClickListener {

    public final ConversationActivity activity;
    /**
     * Elements are cast to ConversationTag when tapped, so every element must be one.
     */
    public final List items; //List<ConversationTag>

    public AttachmentOptionClickListener(ConversationActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onItemClick(int position) {
        // Collapsing happens before the option is resolved, so the sheet closes even for an
        // unknown title.
        ConversationActivity.getBottomSheetBehavior(activity).setState(BottomSheetBehavior.STATE_COLLAPSED);
        // position must be a valid index into items; a non-ConversationTag element fails the cast
        // here.
        String tag = ((ConversationTag)items.get(position)).getTitle();

        int itemId;
        // Titles outside the six known strings map to -1 and fall through to the no-op default
        // below. Switching on a null title would throw.
        switch (tag){
            case "document":
                itemId = 0;
                break;
            case "gallery":
                itemId = 1;
                break;
            case "audio":
                itemId = 2;
                break;
            case "stickers":
                itemId = 3;
                break;
            case "gif":
                itemId = 4;
                break;
            case "location":
                itemId = 5;
                break;
            default:
                itemId = -1;
                break;
        }

        switch (itemId) {
            case 0:
                // The pending action is stored before the permission check, so it is set both when
                // a request is issued and when the picker opens directly.
                ConversationActivity.setPendingPermissionAction(activity, "file");
                // The three storage-based options all request with code 3, so only the pending
                // action string set just before tells them apart.
                if (!PermissionsUtils.checkManifestPermission(ConversationActivity.getActivityContext(activity), Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    PermissionsUtils.requestForManifestPermission(ConversationActivity.getActivityContext(activity), Manifest.permission.WRITE_EXTERNAL_STORAGE, 3);
                else {
                    // When storage permission is already granted, the document option only shows a
                    // short toast.
                    Toast.makeText(ConversationActivity.getActivityContext(activity),"Open Document", Toast.LENGTH_SHORT).show();
                }
                break;

            case 1:
                ConversationActivity.setPendingPermissionAction(activity, "image_video");
                if (!PermissionsUtils.checkManifestPermission(ConversationActivity.getActivityContext(activity), Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    PermissionsUtils.requestForManifestPermission(ConversationActivity.getActivityContext(activity), Manifest.permission.WRITE_EXTERNAL_STORAGE, 3);
                else {
                    MediaPickerLauncher.launchImagesVideosPicker(ConversationActivity.getActivityContext(activity),
                            1, false, 10, false);
                }
                break;
            case 2:
                ConversationActivity.setPendingPermissionAction(activity, "audio");
                if (!PermissionsUtils.checkManifestPermission(ConversationActivity.getActivityContext(activity), Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    PermissionsUtils.requestForManifestPermission(ConversationActivity.getActivityContext(activity), Manifest.permission.WRITE_EXTERNAL_STORAGE, 3);
                else {
                    MediaPickerLauncher.launchAudioPicker(ConversationActivity.getActivityContext(activity));
                }
                break;

            case 3:
                // Stickers and GIFs open the same popup; only the last argument differs (false
                // here, true for GIFs).
                ConversationActivity.getGifPopup(activity).toggleWithFocus(ConversationActivity.getActivityContext(activity), activity.etMessage, false);
                break;

            case 4:
                ConversationActivity.getGifPopup(activity).toggleWithFocus(ConversationActivity.getActivityContext(activity), activity.etMessage, true);
                break;

            case 5:
                // Unlike the storage options, location sets no pending action and uses request
                // code 20.
                if (!PermissionsUtils.checkManifestPermission(ConversationActivity.getActivityContext(activity), Manifest.permission.ACCESS_FINE_LOCATION))
                    PermissionsUtils.requestForManifestPermission(ConversationActivity.getActivityContext(activity), Manifest.permission.ACCESS_FINE_LOCATION, 20);
                else {
                    ConversationActivity.callOpenLocationPicker(activity);
                }
                break;
            default:
                break;
        }
    }
}
