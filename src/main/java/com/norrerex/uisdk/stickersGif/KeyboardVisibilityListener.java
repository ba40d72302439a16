package com.norrerex.uisdk.stickersGif;

import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final StickerGifPopup panel;

    public KeyboardVisibilityListener(StickerGifPopup panel) {
        this.panel = panel;
    }

    @Override
    public void onGlobalLayout() {

        Rect rect = new Rect();
        StickerGifPopup.getAnchorView(panel).getWindowVisibleDisplayFrame(rect);

        int statusBarHeight = 0;
        // Keyboard height is the screen height minus the visible frame and the status bar, e.g.
        // 1920 - 1100 - 63 = 757 px.
        int keyboardHeight = StickerGifPopup.getScreenHeight(panel) - (rect.bottom - rect.top);
        int resourceId = StickerGifPopup.getPopupContext(panel).getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is absent, leaving the status bar height at 0.
        if (resourceId > 0) {
            statusBarHeight = StickerGifPopup.getPopupContext(panel).getResources().getDimensionPixelSize(resourceId);
        }
        keyboardHeight -= statusBarHeight;

        // A shrink of more than 100px in the visible frame is treated as an open soft keyboard.
        if (keyboardHeight > 100) {
            StickerGifPopup.setSearchPage(panel, keyboardHeight);
            StickerGifPopup.resize(panel, WindowManager.LayoutParams.MATCH_PARENT, StickerGifPopup.getSearchPage(panel));
            // The keyboard-opened call (onPageSelected with the keyboard height) fires only on the
            // transition from not ready, not on every layout pass.
            if (!StickerGifPopup.isPopupReady(panel)) {
                if (StickerGifPopup.getPopupListener(panel) != null)
                    StickerGifPopup.getPopupListener(panel).onPageSelected(StickerGifPopup.getSearchPage(panel));
            }
            StickerGifPopup.setReady(panel, true);
            // A show requested before the keyboard height was known runs now, then the pending
            // flag is cleared.
            if (StickerGifPopup.isPendingShow(panel)) {
                panel.show2();
                StickerGifPopup.setPendingShow(panel, false);
            }
        } else {
            StickerGifPopup.setReady(panel, false);
            // A closed keyboard asks for the panel to be dismissed.
            if (StickerGifPopup.getPopupListener(panel) != null) {
                StickerGifPopup.getPopupListener(panel).onDismissRequested();
            }
        }
    }
}
