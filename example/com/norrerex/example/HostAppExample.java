package com.norrerex.example;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chatserver.ChatServer;

import com.norrerex.uisdk.NorrerexMainActivity;
import com.norrerex.uisdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The host app, with Robolectric as its Android host: starts the stand-in chat server, signs
 * alice in, opens the SDK's main screen, prints what it shows and saves a screenshot to
 * target/host-app-example.png. Run: mvn -B test -Dtest=HostAppExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HostAppExample {

    @Test
    public void opensTheMainScreen() throws Exception {
        ChatServer server = ExampleHost.start("alice", "alice-pass");
        try {
            NorrerexMainActivity activity = Robolectric.buildActivity(NorrerexMainActivity.class).setup().get();
            RecyclerView recent = activity.findViewById(R.id.recycler_view);
            // The list fills in asynchronously from the server's reply, so the loop keeps idling
            // the main looper to run posted callbacks, and sleeps to let other threads progress.
            // After 10 seconds it gives up and the test goes on with whatever is shown.
            long end = System.currentTimeMillis() + 10_000;
            while ((recent.getAdapter() == null || recent.getAdapter().getItemCount() == 0)
                    && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // A final idle lets the last posted update lay out rows before they are read.
            shadowOf(Looper.getMainLooper()).idle();

            System.out.println("Tabs: " + texts(activity.findViewById(R.id.bottom_navigation)));
            System.out.println("Recent chats of alice, from " + server.getBaseUrl() + ":");
            // Only rows currently bound to views are printed, not every adapter item.
            for (int i = 0; i < recent.getChildCount(); i++) {
                System.out.println("  " + texts(recent.getChildAt(i)));
            }

            View root = activity.getWindow().getDecorView();
            // The bitmap size comes from the window laid out under the Config qualifiers, and
            // NATIVE graphics mode makes draw produce real pixels.
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            try (FileOutputStream out = new FileOutputStream("target/host-app-example.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/host-app-example.png");
        } finally {
            ExampleHost.stop(server);
        }
    }

    /**
     * Depth first in child order, collects the text of each visible, non-empty TextView; an
     * invisible ViewGroup's whole subtree is skipped.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
