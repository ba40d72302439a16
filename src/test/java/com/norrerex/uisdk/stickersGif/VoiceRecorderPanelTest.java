/*
 * Checks the voice recorder in the conversation screen's bottom panel, using a bare activity with
 * one EditText as host. The controller is initialised with a callback that records what it
 * submits, the panel is marked ready so it opens at once, and the mic button starts and stops
 * recordings as the clock is advanced. A one-second recording is rejected with a toast, while a
 * three-second one is kept for preview and its cache file path is passed to the callback on send.
 */
package com.norrerex.uisdk.stickersGif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.norrerex.uisdk.ScreenTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * The voice recorder panel of the conversation screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecorderPanelTest extends ScreenTestSupport {

    @Test
    public void recordsAVoiceNoteLongerThanTwoSecondsAndSubmitsItsPath() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EditText input = new EditText(host);
        host.setContentView(input);
        String[] submitted = new String[1];
        GifPopupController controller = new GifPopupController();
        // The same EditText serves as both view arguments, and the callback stores whatever text
        // the panel submits.
        controller.initWithCallback(host, input, input, text -> submitted[0] = text);
        StickerGifPopup panel = GifPopupController.getPopup(controller);
        // The keyboard's height is known, so the panel opens at once.
        StickerGifPopup.setReady(panel, true);
        // Only possible once the panel is marked ready above.
        controller.toggleBottomView(host, input);
        assertTrue(controller.isShowing());
        assertEquals("Tap to record", panel.recordLabel.getText().toString());

        // Too short: discarded.
        panel.micButton.performClick();
        assertEquals("Tap to stop", panel.recordLabel.getText().toString());
        // One second falls under the two-second minimum.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        panel.micButton.performClick();
        assertEquals("Recording is too short", ShadowToast.getTextOfLatestToast());
        // A rejected recording leaves nothing to send.
        assertEquals(View.GONE, panel.sendButton.getVisibility());

        // Long enough: kept for preview, then sent.
        panel.micButton.performClick();
        // Three seconds is over the minimum, so this recording is kept.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        panel.micButton.performClick();
        assertEquals(View.VISIBLE, panel.sendButton.getVisibility());
        assertEquals(View.VISIBLE, panel.deleteButton.getVisibility());
        String path = panel.recordPath;
        panel.sendButton.performClick();
        assertEquals(path, submitted[0]);
        // Recordings are written to the host activity's cache directory.
        assertTrue(new File(path).getParentFile().equals(host.getCacheDir()));
        // After sending, the panel is back at its starting label with no send button.
        assertEquals("Tap to record", panel.recordLabel.getText().toString());
        assertEquals(View.GONE, panel.sendButton.getVisibility());
    }
}
