/*
 * Turns a tap on a grid position into a GIF selection by passing the popup's item at that position
 * to its media listener.
 */
package com.norrerex.uisdk.stickersGif;

import com.norrerex.uisdk.interfaces.OnItemClickListener;
import com.giphy.sdk.core.models.Media;

public class MediaClickListener implements OnItemClickListener {

    public final StickerGifPopup panel;

    public MediaClickListener(StickerGifPopup panel) {
        this.panel = panel;
    }

    @Override
    public void onItemClick(int pos) {
        // Positions past the end of the list, null placeholder entries and a missing listener are
        // all ignored.
        if (pos < StickerGifPopup.getItems(panel).size()) {
            Media media = (Media) StickerGifPopup.getItems(panel).get(pos);
            if (media != null) {
                if (StickerGifPopup.getMediaListener(panel) != null) {
                    StickerGifPopup.getMediaListener(panel).onGifSelected(media);
                }
            }
        }
    }
}
