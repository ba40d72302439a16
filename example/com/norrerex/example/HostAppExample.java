package com.norrerex.example;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chatserver.ChatServer;

import com.norrerex.uisdk.NorrerexMainActivity;
import com.norrerex.uisdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The host app, with Robolectric as its Android host: starts the stand-in chat server, signs
 * alice in, opens the SDK's main screen, prints what it shows and saves a screenshot to
 * target/host-app-example.png. Run: mvn -B test -Dtest=HostAppExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostAppExample {

    @Test
    public void opensTheMainScreen() throws Exception {
        ChatServer server = ExampleHost.start("alice", "alice-pass");
        try {
            NorrerexMainActivity activity = Robolectric.buildActivity(NorrerexMainActivity.class).setup().get();
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            View root = activity.getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            try (FileOutputStream out = new FileOutputStream("target/host-app-example.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/host-app-example.png");
        } finally {
            server.stop();
        }
    }
}
