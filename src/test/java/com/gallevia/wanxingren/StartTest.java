/*
 * Runs a full launch against the Backend: it seeds one member and two posts, writes the app's
 * network preferences to point at the backend, starts the splash from the manifest's launcher
 * intent, advances the main looper past the splash delay, then builds MainActivity from the intent
 * the splash started. It polls the decor view's visible texts until the first post's title shows
 * up or 30 seconds of wall time pass. Then it lays out and draws the screen into a bitmap, writes
 * it as a PNG, prints a summary and asserts where the splash led and what was shown.
 */
package com.gallevia.wanxingren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallevia.wanxingren.main.activity.MainActivity;
import com.gallevia.wanxingren.main.activity.SplashActivity;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): the host's part of a start. It starts the backend stand-in with a little
 * content, points the app's setting at it, launches the LAUNCHER activity from the manifest, lets the
 * splash's 3 s pass, then prints the screen it lands on and saves it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startsOnTheMomentsTab() throws Exception {
        Backend backend = Backend.start();
        // addMember returns the new member's id, which both posts use as their author.
        String author = backend.addMember("13800000001", "星空摄影");
        // The first post's title is the text the polling loop below waits for; its image URL is
        // served from the backend's own address.
        backend.addPost(author, "今晚的银河", backend.url() + "/app/milkyway.png");
        backend.addPost(author, "第一次来到这里，大家好");
        // commit() writes synchronously, so the splash and main screen read these values; net_url
        // is the backend's address, known only after start().
        RuntimeEnvironment.getApplication().getSharedPreferences("com.gallevia_wanxingren", 0).edit()
                .putString("net_type", "4").putString("net_url", backend.url()).commit();

        // Using the manifest's launch intent gives the splash the same action and category as a
        // real launch.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Robolectric's paused main looper only runs delayed posts when its clock is advanced; 3 s
        // of looper time lets the splash's timer fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Returns and removes the intent the splash started; if the splash started nothing this is
        // null and the next line fails.
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        View screen = main.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        // Feed loads run off the main thread, so the loop is bounded by wall time while it
        // advances looper time in 100 ms steps; the list is cleared each pass because collect only
        // appends.
        for (long end = System.currentTimeMillis() + 30000; !texts.contains("今晚的银河") && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            texts.clear();
            collect(screen, texts);
        }
        // Forces an exact measure and layout at the window's current size so views added by the
        // loaded content have positions before drawing.
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        // With GraphicsMode NATIVE the draw produces real pixels; a zero width or height would
        // make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // A relative path, resolved against the working directory, so the target directory must
        // exist.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Printed before the assertions so the summary appears even when they fail.
        System.out.println("Screen: " + main.getClass().getName() + "\nTexts: " + texts + "\nPicture: " + png.getAbsolutePath());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(texts.contains("今晚的银河"));
        controller.pause().stop().destroy();
        backend.stop();
    }

    /**
     * Depth-first, parent before children; a view that is not VISIBLE is skipped together with its
     * whole subtree, and TextViews with empty text add nothing.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // The instanceof check sits in the loop condition, so a leaf view runs zero iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
