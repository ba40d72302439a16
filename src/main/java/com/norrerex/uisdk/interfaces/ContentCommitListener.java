/*
 * Receives content committed through an input method, with its AndroidX content info, flags and
 * options bundle.
 */
package com.norrerex.uisdk.interfaces;

import android.os.Bundle;

import androidx.core.view.inputmethod.InputContentInfoCompat;

public interface ContentCommitListener {
    void onCommitContent(final InputContentInfoCompat inputContentInfo, final int flags, final Bundle opts);
}
