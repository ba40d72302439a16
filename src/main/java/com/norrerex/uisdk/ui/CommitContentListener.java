/*
 * Accepts rich content, such as images, that a keyboard commits into a CustomEditText.
 * onCommitContent first gets read permission if the keyboard asks for it. It then checks the
 * content's MIME types against the types the edit text accepts, and only after that passes the
 * content to the edit text's keyboard callback.
 */
package com.norrerex.uisdk.ui;

import android.os.Bundle;
import android.widget.Toast;

import androidx.core.os.BuildCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.norrerex.uisdk.R;

public class CommitContentListener implements InputConnectionCompat.OnCommitContentListener {

    public final CustomEditText editText;

    public CommitContentListener(CustomEditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
        // Permission is requested only on API 25 and later, and only when the grant flag is set.
        // If the request fails, the method returns false and the content is rejected.
        if (BuildCompat.isAtLeastNMR1()
                && (flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                inputContentInfo.requestPermission();
            } catch (Exception e) {
                return false;
            }
        }

        boolean supported = false;
        // If the type list is empty, supported stays false and every commit is rejected.
        for (final String mimeType : CustomEditText.imageTypesOf(editText)) {
            if (inputContentInfo.getDescription().hasMimeType(mimeType)) {
                supported = true;
                break;
            }
        }
        if (!supported) {
            return false;
        }

        if (CustomEditText.keyboardInputCallbackOf(editText) != null)
            CustomEditText.keyboardInputCallbackOf(editText).onCommitContent(inputContentInfo, flags, opts);

        if (CustomEditText.isCommitEnabled(editText))
            Toast.makeText(CustomEditText.contextOf(editText), CustomEditText.contextOf(editText).getResources()
                    .getString(R.string.pm_image_not_allowed), Toast.LENGTH_SHORT).show();
        // Returning true tells the keyboard the content was consumed, whether or not a callback or
        // toast ran.
        return true;

    }
}
