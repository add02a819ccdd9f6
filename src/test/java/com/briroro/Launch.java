/*
 * Drives the app the way a launcher does and records each screen. run() gets the package's launch
 * intent, opens that activity, taps its start control and opens the activity it started. open()
 * turns any intent into a set-up activity, idles the main looper, draws the window's decor view
 * into a bitmap and writes it as PNG to the given path. Each opened activity is returned, so the
 * next step can read its started intents.
 */
package com.briroro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.appsstudioamazing.briroro.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (see README), not a test of the suite: starts the manifest's launcher activity
 * as a phone would, taps its start control and writes each screen to target/*.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity start = open(launch, "target/start.png");
        start.findViewById(R.id.btnStart).performClick();
        // The intent StartingActivity queued on its tap is replayed here, so MainActivity starts
        // with exactly that intent.
        open(shadowOf(start).getNextStartedActivity(), "target/main.png");
    }

    private static Activity open(Intent intent, String png) throws Exception {
        // The class comes from the intent's component name, so open() works for any explicit
        // activity intent; asSubclass throws if that class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling runs layout and posted work, so the decor view has its size and content before it
        // is drawn.
        ShadowLooper.idleMainLooper();
        View screen = activity.getWindow().getDecorView();
        // createBitmap needs a width and height above zero, which holds only after setup() has
        // laid out the window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream fails if the target directory does not exist, so target/ must be
        // present before running.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + type.getName() + ": " + png);
        return activity;
    }
}
