/*
 * Shared test helpers. startBlog starts at most one BlogServer, serving the stubs/server folder,
 * and points Constants.kBaseURL at the address that start returns. idleUntil alternates looper
 * runs with sleeps so that work on other threads can reach the main thread.
 */
package com.dl.corretortech;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dl.corretortech.common.Constants;
import com.dl.corretortech.stub.BlogServer;

import java.io.File;
import java.util.function.BooleanSupplier;

/** Starts the stand-in blog once and runs the paused main looper for the app's callbacks. */
public final class TestSupport {

    public static BlogServer blog;

    public static BlogServer startBlog() throws Exception {
        // Later calls reuse the running server and leave kBaseURL as the first call set it.
        if (blog == null) {
            blog = new BlogServer(new File("stubs/server"));
            Constants.kBaseURL = blog.start();
        }
        return blog;
    }

    /** Idles the main looper, letting HTTP and worker threads run, until done holds or 15 s pass. */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // 300 rounds of 50 ms each give the 15 s limit.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
