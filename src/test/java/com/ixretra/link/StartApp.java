package com.ixretra.link;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.MFDStandIn;

/**
 * Starts the app in its host, Robolectric, as Android does: the application and the launcher
 * activity from the manifest, with two MFD stand-ins on 127.0.0.1 and 127.0.0.2. It keeps the
 * main looper running for link.runSeconds (20 by default), prints the screen's texts whenever they
 * change, and at the end saves the screen as a PNG and prints its path. Not one of the tests: the
 * README's start command runs it by name.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void run() throws Exception {
        startStandIn(new MFDStandIn("127.0.0.1", "Helm", "NSS", "Simrad", "1001", "60.1"));
        startStandIn(new MFDStandIn("127.0.0.2", "Flybridge", "Zeus3S GH MPU", "BandG", "2002", "60.1"));

        // The manifest must declare a launcher activity; otherwise this is null and the next line
        // throws.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity activity = launch(activityClass, launcher);

        // Run time in seconds from the system property; for example, -Dlink.runSeconds=5 gives
        // 5000 ms.
        long end = System.currentTimeMillis() + 1000L * Long.getLong("link.runSeconds", 20);
        String shown = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            String texts = screen(activity);
            // Prints only on a change, so a steady screen is printed once.
            if (!texts.equals(shown)) {
                shown = texts;
                System.out.println("---- screen\n" + texts);
            }
            Thread.sleep(50);
        }

        View view = activity.getWindow().getDecorView();
        // createBitmap throws if the decor view has zero width or height, so the view must have
        // been laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory. The target folder must exist, or
        // FileOutputStream throws.
        File file = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- screen saved to " + file);
    }
}
