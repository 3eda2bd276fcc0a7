/*
 * Starts the app as the launcher does and checks which screen it leads to. launch resolves the
 * package's launch intent to its activity class and builds that activity with the intent; without
 * a signed-in user the launcher screen finishes and starts LoginActivity, and after signIn it is
 * HomeActivity itself, showing its list and starting nothing else.
 */
package com.prilevex.marchand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.prilevex.marchand.activities.HomeActivity;
import com.prilevex.marchand.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Open the app from its launcher.
 */
public class StartTest extends WithServer {

    private Activity launch() throws ClassNotFoundException {
        // The context must be the app's own Application class for the launch to go through its
        // setup.
        assertTrue(context instanceof BaseApplication);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The activity class comes from the launch intent, so the test follows whatever screen the
        // manifest names as launcher.
        return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
    }

    @Test
    public void launcherOpensLoginWithoutConnectedUser() throws Exception {
        Activity home = launch();

        // The launcher screen finishes itself after handing over to login.
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class, next(home).getClass());
    }

    @Test
    public void launcherOpensHomeForConnectedUser() throws Exception {
        signIn();

        Activity home = launch();

        assertEquals(HomeActivity.class, home.getClass());
        assertFalse(home.isFinishing());
        assertTrue(home.findViewById(R.id.recyclerView).isAttachedToWindow());
        // Null means the home screen started no other screen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
