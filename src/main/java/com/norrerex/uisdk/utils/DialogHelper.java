/*
 * Each chat action goes from performAction, which picks a confirmation message, a button label, a
 * target id and a ChatAction request for the action string, to an AlertDialog whose confirm button
 * calls sendAction. sendAction may show a ProgressDialog and sends the request through a new
 * NorrerexApiClient. The completion is posted to the main looper through mainHandler, where the
 * progress dialog is dismissed and any error goes to showFailure. The permission rationale text
 * comes from rationaleFor, and its OK button is handled by a PermissionRequestListener that
 * receives this helper. Renaming wraps an EditText in a padded container and hands the trimmed
 * text to a RenameListener.
 */
package com.norrerex.uisdk.utils;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.model.User;
import com.norrerex.apisdk.network.api.NorrerexApi;
import com.norrerex.apisdk.network.api.NorrerexApiClient;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.RequestResponse;
import com.norrerex.uisdk.R;

/**
 * Dialogs shared by the screens: why a permission is needed, confirmation of the chat actions
 * (which are then sent to the server), and renaming. The screens learn the outcome of a chat
 * action from the realtime events it causes; a failure is shown here as a toast.
 */
public class DialogHelper {

    /**
     * Every dialog, toast, resource string and API client here is built from this context.
     */
    private final Context context;
    private final boolean showProgress;
    /**
     * Bound to the main looper, so completion callbacks can touch dialogs and toasts on the UI
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DialogHelper(Context context) {
        // Defaults to no progress dialog while requests run.
        this(context, false);
    }

    /**
     * @param showProgress whether a progress dialog is shown while a chat action's request runs
     */
    public DialogHelper(Context context, boolean showProgress) {
        this.context = context;
        this.showProgress = showProgress;
    }

    /**
     * Static accessor that returns the context stored in the given helper.
     */
    public static Context getContext(DialogHelper helper) {
        return helper.context;
    }

    /**
     * Explains why the permission is needed; OK asks for it again under requestCode.
     */
    public void showPermissionRationale(String permission, int requestCode) {
        // Cancel has a null listener, so it only closes the dialog and asks for nothing.
        new AlertDialog.Builder(context)
                .setTitle(R.string.pm_permission_title_toolkit)
                .setMessage(rationaleFor(permission))
                .setPositiveButton(android.R.string.ok, new PermissionRequestListener(this, permission, requestCode))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Asks to confirm a chat action, then sends it. Actions: "block" and "unblock" (the user, or
     * the other member of a one-to-one conversation), "delete_chat", "clear_chat", "mute",
     * "unmute" and "left_group" (the conversation). Does nothing for another action or when the
     * needed id is missing.
     */
    public void performAction(final String action, Conversation conversation, User user) {
        final String conversationId = conversation != null ? conversation.getConversationId() : null;
        // An explicit user wins over the conversation's receiver. With user null and a
        // conversation, block and unblock target getReceiverUserModel; with both null, userId
        // stays null.
        User otherUser = user != null ? user : conversation != null ? conversation.getReceiverUserModel() : null;
        final String userId = otherUser != null ? otherUser.getId() : null;

        int message;
        int confirmLabel;
        String id;
        ChatAction request;
        // Matching is exact and case-sensitive. Any other string returns before a dialog is built.
        switch (action) {
            case "block":
                message = R.string.pm_confirm_block_toolkit;
                confirmLabel = R.string.pm_action_block_toolkit;
                id = userId;
                request = NorrerexApi::blockUser;
                break;
            case "unblock":
                message = R.string.pm_confirm_unblock_toolkit;
                confirmLabel = R.string.pm_action_unblock_toolkit;
                id = userId;
                request = NorrerexApi::unblockUser;
                break;
            case "delete_chat":
                message = R.string.pm_confirm_delete_chat_toolkit;
                confirmLabel = R.string.pm_action_delete_toolkit;
                id = conversationId;
                request = NorrerexApi::deleteConversation;
                break;
            case "clear_chat":
                message = R.string.pm_confirm_clear_chat_toolkit;
                confirmLabel = R.string.pm_action_clear_toolkit;
                id = conversationId;
                request = NorrerexApi::clearConversation;
                break;
            case "mute":
                message = R.string.pm_confirm_mute_toolkit;
                confirmLabel = R.string.pm_action_mute_toolkit;
                id = conversationId;
                // Mute and unmute share muteConversation and differ only in the boolean. The
                // lambda adapts that call to ChatAction's three parameters.
                request = (api, chat, h) -> api.muteConversation(chat, true, h);
                break;
            case "unmute":
                message = R.string.pm_confirm_unmute_toolkit;
                confirmLabel = R.string.pm_action_unmute_toolkit;
                id = conversationId;
                request = (api, chat, h) -> api.muteConversation(chat, false, h);
                break;
            case "left_group":
                message = R.string.pm_confirm_leave_group_toolkit;
                confirmLabel = R.string.pm_action_leave_toolkit;
                id = conversationId;
                request = NorrerexApi::leaveGroup;
                break;
            default:
                return;
        }
        // For example, "mute" with a null conversation leaves conversationId null, so no dialog
        // appears and nothing is sent.
        if (id == null || id.isEmpty()) {
            return;
        }

        // The confirm lambda captures request and id. The request is sent only if the user
        // confirms.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(confirmLabel, (dialog, which) -> sendAction(request, id))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Asks for a new name, starting from the current one; Save passes the trimmed text on.
     */
    public void showRenameDialog(String currentName, final RenameListener listener) {
        final EditText input = new EditText(context);
        input.setSingleLine();
        input.setHint(R.string.pm_rename_hint_toolkit);
        input.setText(currentName);
        // Puts the cursor after the current name so the user can keep typing.
        input.setSelection(input.length());
        FrameLayout container = new FrameLayout(context);
        // 20dp converted to pixels. At density 2.0 this gives 40px on the sides, 20px on top and
        // none at the bottom.
        int padding = Math.round(20 * context.getResources().getDisplayMetrics().density);
        container.setPadding(padding, padding / 2, padding, 0);
        container.addView(input);

        new AlertDialog.Builder(context)
                .setTitle(R.string.pm_rename_title_toolkit)
                .setView(container)
                .setPositiveButton(R.string.pm_rename_save_toolkit,
                        (dialog, which) -> listener.onRenameConfirmed(input.getText().toString().trim()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void sendAction(ChatAction request, String id) {
        // Shown before the request is sent, so it covers the whole round trip. It stays null when
        // showProgress is false, which the callback checks.
        final ProgressDialog progressDialog = showProgress
                ? ProgressDialog.show(context, null, context.getResources().getString(R.string.pm_action_progress_toolkit))
                : null;
        // The answer may come on a network thread.
        CompletionHandler<RequestResponse> handler = (response, error) -> mainHandler.post(() -> {
            // The isShowing check keeps dismiss from running on a dialog that is no longer
            // showing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Success produces no UI here. Only an error reaches the user, as a toast.
            if (error != null) {
                showFailure(error);
            }
        });

        // A new NorrerexApiClient is built for each action. The id has already been checked as
        // non-empty.
        request.send(new NorrerexApiClient(context), id, handler);
    }

    /** One chat action's request to the server. */
    private interface ChatAction {
        /**
         * Implemented by method references and lambdas in performAction. The handler may be called
         * on any thread.
         */
        void send(NorrerexApi api, String id, CompletionHandler<RequestResponse> handler);
    }

    private void showFailure(NorrerexError error) {
        String message = error.getMessage();
        // Falls back to a generic failure string when the server error carries no text.
        if (message == null || message.isEmpty()) {
            message = context.getResources().getString(R.string.pm_action_failed_toolkit);
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    private int rationaleFor(String permission) {
        // Both storage permissions share one rationale, and so do both location permissions. Any
        // other permission gets the default text.
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return R.string.pm_rationale_storage_toolkit;
            case Manifest.permission.CAMERA:
                return R.string.pm_rationale_camera_toolkit;
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return R.string.pm_rationale_location_toolkit;
            case Manifest.permission.RECORD_AUDIO:
                return R.string.pm_rationale_microphone_toolkit;
            default:
                return R.string.pm_rationale_default_toolkit;
        }
    }

    /**
     * Receives the name confirmed in showRenameDialog.
     */
    public interface RenameListener {
        void onRenameConfirmed(String name);
    }
}
