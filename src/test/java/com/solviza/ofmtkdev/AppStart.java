/*
 * Drives the app's launch under Robolectric from start to end. start() resolves the launcher
 * intent and opens it with open(). It then moves the main looper's clock 6600 ms past the splash's
 * timer and opens whatever activity the splash started. open() builds the activity named by the
 * intent's component and prints its action bar and visible texts through printTexts(). It then
 * renders the decor view into a PNG; the target directory must already exist, because
 * FileOutputStream does not create directories.
 */
package com.solviza.ofmtkdev;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start under Robolectric, its host here (not a test: run it with -Dtest=AppStart). It
 * launches the app as the launcher does, lets the splash run, follows the intent it starts, and
 * prints each screen and writes it to target/&lt;activity&gt;.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This is the activity the manifest marks as MAIN/LAUNCHER, the same intent a launcher
        // fires. open() relies on its component being set.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(intent);
        // The looper's clock only moves when told to. By 6600 ms the splash's timer has run out,
        // which SplashScreenActivityTest pins between 6500 and 6600 ms, so the next screen has
        // been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6600));
        System.out.println(splash.getClass().getSimpleName() + " finished: " + splash.isFinishing());
        // Pops the one intent the splash started. If none was started this is null and open()
        // throws on getComponent().
        open(shadowOf(app).getNextStartedActivity());
    }

    private static Activity open(Intent intent) throws Exception {
        // The class comes from the intent's explicit component, so only screens on this classpath
        // can be opened.
        Class<? extends Activity> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the decor view is laid
        // out and has a size before it is drawn.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs work the activity posted while starting before its bar and texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The cast requires every screen opened this way to be an AppCompatActivity.
        ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
        System.out.println("== " + screen.getSimpleName() + ", action bar: "
                + (bar.isShowing() ? bar.getTitle() : "hidden"));
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        // Native graphics mode makes draw() paint real pixels into this bitmap.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + screen.getSimpleName() + ".png")) {
            // The quality argument is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return activity;
    }

    private static void printTexts(View view) {
        // isShown() also requires every ancestor to be visible, so texts in hidden branches are
        // skipped even though the walk still descends into them.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        // Pre-order, depth-first walk over the whole tree; leaf views end the recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
