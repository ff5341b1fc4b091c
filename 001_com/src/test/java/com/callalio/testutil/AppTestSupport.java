package com.callalio.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.BindException;
import java.nio.channels.FileLock;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

/**
 * Test support: starts the server stand-in for one test (one server at a time on this machine,
 * through a file lock, since it takes fixed ports) and waits for the app's worker threads while
 * the main looper runs.
 */
public final class AppTestSupport {
    private static FileLock lock;
    private static StubServer server;

    private AppTestSupport() {
    }

    public static synchronized StubServer startServer() throws Exception {
        stopServer();
        lock = new RandomAccessFile(new File(System.getProperty("java.io.tmpdir"), "enet2-stub-server.lock"), "rw")
                .getChannel().lock();
        for (int tries = 0; server == null; tries++) {
            try {
                server = StubServer.start();
            } catch (BindException e) { // the lock's last holder, a JVM at its exit, may still hold the ports
                if (tries == 50) throw e;
                Thread.sleep(100);
            }
        }
        return server;
    }

    public static synchronized void stopServer() throws Exception {
        if (server != null) {
            server.stop();
            server = null;
        }
        if (lock != null) {
            lock.release();
            lock.channel().close();
            lock = null;
        }
    }

    /** Runs the main looper until the condition holds; fails after the timeout. */
    public static void waitFor(long timeoutMillis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + timeoutMillis + " ms");
            }
            Thread.sleep(50);
        }
    }

    /** Hands an intent for the running activity's class to it as Android does for the launch mode that the package
     * manager reports: a new instance for the standard mode, else onNewIntent. Returns the activity that got it. */
    public static Activity deliver(ActivityController<? extends Activity> running, Intent intent) throws Exception {
        Activity a = running.get();
        if (a.getPackageManager().getActivityInfo(a.getComponentName(), 0).launchMode == ActivityInfo.LAUNCH_MULTIPLE) {
            return Robolectric.buildActivity(a.getClass(), intent).setup().get();
        }
        running.newIntent(intent);
        return a;
    }
}
