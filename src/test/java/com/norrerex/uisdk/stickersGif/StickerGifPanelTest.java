package com.norrerex.uisdk.stickersGif;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.giphy.sdk.core.models.Media;
import com.google.gson.JsonObject;
import com.norrerex.example.ExampleHost;
import com.norrerex.uisdk.R;
import com.norrerex.uisdk.ScreenTestSupport;
import com.norrerex.uisdk.conversation.ConversationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The sticker and GIF panel against the stand-in Giphy service the example host starts. With no
 * soft keyboard the panel stays pending, so its grids are laid out here at the panel's size.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerGifPanelTest extends ScreenTestSupport {

    private static List<String> titles(List<?> items) {
        return items.stream().filter(i -> i instanceof Media).map(i -> ((Media) i).getTitle()).collect(Collectors.toList());
    }

    private static void layOut(StickerGifPopup panel, RecyclerView grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(panel.getHeight(), View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, panel.getHeight());
    }

    /** The attachment of the chat's newest message as bob gets it, once it is of the type. */
    private JsonObject received(String chatId, String type) {
        JsonObject[] attachment = new JsonObject[1];
        waitFor(() -> {
            JsonObject newest = asUser("bob", "GET", "conversations/" + chatId + "/messages", null)
                    .getAsJsonArray("response").get(0).getAsJsonObject();
            attachment[0] = newest.getAsJsonArray("attachments").size() == 0 ? null
                    : newest.getAsJsonArray("attachments").get(0).getAsJsonObject();
            return attachment[0] != null && type.equals(attachment[0].get("type").getAsString());
        });
        return attachment[0];
    }

    /** Waits until alice's newest bubble shows the image loaded into the view, its spinner gone. */
    private static void showsImage(ConversationActivity chat, int image, int spinner) {
        waitFor(() -> {
            List<View> rows = rows(chat.messageRecyclerView);
            View newest = rows.get(rows.size() - 1);
            return newest.findViewById(image) != null && ((ImageView) newest.findViewById(image)).getDrawable() != null
                    && newest.findViewById(spinner).getVisibility() == View.GONE;
        });
    }

    @Test
    public void sendsAGifAndAStickerFromGiphy() {
        String chatId = chatWith("u-bob");
        String media = ExampleHost.giphy.getBaseUrl() + "/media/";
        ConversationActivity chat = openChat("Bob Njoroge");
        waitFor(() -> chat.etMessage.isEnabled());
        StickerGifPopup panel = GifPopupController.getPopup(chat.gifPopup);

        // GIFs: the first trending page, then the rest once scrolled to its end.
        attach(chat, "GIFs");
        assertEquals(1, panel.viewPager.getCurrentItem());
        BottomGridView gifs = panel.gifGrid;
        waitFor(() -> gifs.items.size() == 25);
        assertEquals(List.of("Happy dance", "Thumbs up"), titles(gifs.items).subList(0, 2));
        layOut(panel, gifs.recyclerView);
        gifs.recyclerView.scrollBy(0, 100_000);
        // Off screen the grid's posted loading row never runs; it is added here, as on screen.
        new GridLoadMoreRunnable(gifs).run();
        waitFor(() -> titles(gifs.items).size() == 30);
        assertEquals("Victory lap", titles(gifs.items).get(29));

        // Search: none, then two; the second is sent.
        panel.searchButton.performClick();
        chat.etSearch.setText("zebra");
        chat.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> shown(chat.gifStickerRecyclerView).equals(List.of("No results found")));
        chat.etSearch.setText("cat");
        chat.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> titles(panel.items).equals(List.of("Cat nap", "Cat high five")));
        rows(chat.gifStickerRecyclerView).get(1).performClick();
        JsonObject gif = received(chatId, "gif");
        assertEquals(media + "g-high-five/200.gif", gif.get("originalUrl").getAsString());
        assertEquals(media + "g-high-five/200_s.gif", gif.get("thumbnailUrl").getAsString());
        assertEquals(media + "g-high-five/200_d.gif", gif.get("fileUrl").getAsString());
        showsImage(chat, R.id.gif_image, R.id.gifLoadingProgress);

        // Stickers: a tap on the third of the trending grid.
        attach(chat, "Stickers");
        assertEquals(0, panel.viewPager.getCurrentItem());
        BottomGridView stickers = panel.stickerGrid;
        waitFor(() -> stickers.items.size() == 8);
        layOut(panel, stickers.recyclerView);
        View cell = stickers.recyclerView.getChildAt(2);
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        stickers.recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        stickers.recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(media + "s-heart/200.gif", received(chatId, "sticker").get("originalUrl").getAsString());
        showsImage(chat, R.id.sticker_image, R.id.stickerLoadingProgress);
    }
}
