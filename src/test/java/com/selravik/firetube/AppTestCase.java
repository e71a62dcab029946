package com.selravik.firetube;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.selravik.firetube.player.PlayerFragment;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.Device;
import stubs.Server;

/** Starts the stand-in servers and the device's part, and launches MainActivity as the launcher does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Application app;

    @BeforeClass
    public static void startServers() throws Exception {
        Server.start();
    }

    @Before
    public void installDevice() {
        app = RuntimeEnvironment.getApplication();
        Server.reset();
        Device.install(app);
        destroySurface();
        // a new process: no sign-in client yet
        MainActivity.plusClient = null;
    }

    /** What a device does when the activity goes: the player's surface is destroyed (Robolectric never does). */
    @After
    public void destroySurface() {
        if (PlayerFragment.surfaceView != null) {
            for (SurfaceHolder.Callback callback : shadowOf(PlayerFragment.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceDestroyed(PlayerFragment.surfaceHolder);
            }
        }
    }

    protected MainActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, MainActivity.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent);
        MainActivity activity = controller.setup().get();
        idle();
        return activity;
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idle();
            Thread.sleep(20);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
