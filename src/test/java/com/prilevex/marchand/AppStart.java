/*
 * Saves the server address into the default preferences, then follows the launch intent from
 * screen to screen while each one finishes at once, stopping at the first screen that stays. It
 * prints that screen's visible texts depth-first and draws its decor view into a PNG.
 */
package com.prilevex.marchand;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its host would: the launcher activity from the manifest, with BaseApplication,
 * talking to the server at -Dserver (default http://127.0.0.1:8080/). Prints the screen that opened
 * and its texts, and saves it to target/app-start.png. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = InstrumentationRegistry.getInstrumentation().getTargetContext();
        String server = System.getProperty("server", "http://127.0.0.1:8080/");
        // commit writes synchronously, so the address is stored before the first screen reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("server_address", server).commit();
        System.out.println("Server: " + server);
        Intent next = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = null;
        // A screen that finishes at once hands over to the one it started.
        while (next != null && (screen == null || screen.isFinishing())) {
            // The class comes from the intent's component; setup() takes the activity through
            // create, start, resume and visible.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // Idling the main looper runs posted work, so a start requested from a handler is
            // recorded before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent; null means the screen started nothing,
            // which ends the loop.
            next = shadowOf(screen).getNextStartedActivity();
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(root);
        // The size comes from the layout that setup() ran on the decor view.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream png = new FileOutputStream("target/app-start.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    private static void printTexts(View view) {
        // Only shown views print, and isShown also requires every ancestor to be visible. TextView
        // subclasses such as buttons and edit fields count, and a hint is added in brackets.
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println("  " + text.getText() + (text.getHint() != null ? " [" + text.getHint() + "]" : ""));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
