/*
 * Owns one StickerGifPopup and connects it to a chat input field. One of the two init methods must
 * run before the toggle, query and listener methods, which use popup without a null check.
 * initWithRecycler builds a picker backed by a bottom RecyclerView and forwards media picks and
 * searches. initWithCallback builds a popup with no bottom view and forwards typed queries to a
 * TextInputListener. Each init also puts a click listener on the input field.
 */
package com.norrerex.uisdk.stickersGif;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.norrerex.apisdk.utils.Logcat;
import com.norrerex.uisdk.interfaces.GifSelectionListener;
import com.norrerex.uisdk.interfaces.Refreshable;
import com.norrerex.uisdk.interfaces.TextInputListener;

public class GifPopupController {

    public StickerGifPopup popup;

    public static StickerGifPopup getPopup(GifPopupController controller) {
        return controller.popup;
    }

    /**
     * Initializes a GIF/Sticker popup backed by a bottom RecyclerView picker
     * with listeners for search and media selection.
     */
    public void initWithRecycler(Context context, View anchor, EditText inputMessage,
                                 RecyclerView bottomView,
                                 Refreshable refreshable,
                                 GifSelectionListener mediaListener) {
        // Picker mode passes false with the given RecyclerView; initWithCallback below passes true
        // with null.
        this.popup = new StickerGifPopup(context, anchor, false, bottomView);
        popup.watchAnchorLayout();
        popup.setPopupListener(new StickerPopupCallback(this));
        popup.setMediaListener(new MediaSelectionForwarder(this, mediaListener));
        popup.setSearchListener(new SearchForwarder(this, refreshable));
        inputMessage.setOnClickListener(new CloseClickListener(this));
    }

    /**
     * Initializes a GIF popup without a bottom picker and forwards queries
     * to the given listener.
     */
    public void initWithCallback(Context context, View anchor, EditText inputMessage,
                                 TextInputListener textListener) {
        this.popup = new StickerGifPopup(context, anchor, true, null);
        popup.watchAnchorLayout();
        popup.setPopupListener(new GifPopupCallback(this));
        popup.setQueryListener(new QueryForwarder(this, textListener));
        inputMessage.setOnClickListener(new DismissClickListener(this));
    }

    /**
     * Shows popup bottom view if hidden, otherwise dismisses it.
     */
    public void toggleBottomView(Context context, EditText inputMessage) {
        // A showing popup is dismissed, and a hidden one that is ready is shown at once with
        // show2. Otherwise the input takes focus, the soft keyboard is requested and showWhenReady
        // defers the showing.
        Logcat.d(GifPopupController.class, "showBottomView");
        if (!popup.isShowing()) {
            if (popup.isReady()) {
                popup.show2();
            } else {
                inputMessage.setFocusableInTouchMode(true);
                inputMessage.requestFocus();
                popup.showWhenReady();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputMessage, InputMethodManager.SHOW_IMPLICIT);
            }
        } else {
            popup.dismiss();
        }
    }

    public void toggleWithFocus(Context context, EditText inputMessage,
                                boolean needsRestart) {
        if (!popup.isShowing()) {
            // The tab is selected before showing, and needsRestart is passed through unchanged.
            popup.selectTab(needsRestart);
            toggleBottomView(context, inputMessage);
        } else {
            popup.dismiss();
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        // The caller's listener is wrapped in a ChainedDismissListener that also holds this
        // controller.
        popup.setOnDismissListener(new ChainedDismissListener(this, listener));
    }

    public void setQuery(CharSequence query) {
        // A null query reaches the popup as null, not as an empty string.
        popup.searchStickers(query != null ? query.toString() : null);
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    /**
     * After this popup is null, so only dismiss, isShowing and the init methods remain usable
     * until init runs again.
     */
    public void release() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

}
